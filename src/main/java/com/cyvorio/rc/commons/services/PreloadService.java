/*
 * Declares a service type with no members beyond those of BaseService.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

public interface PreloadService extends BaseService {
}
