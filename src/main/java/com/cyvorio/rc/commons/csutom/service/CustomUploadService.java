/*
 * Registers the custom upload service as a framework BaseService, adding no methods of its own.
 */
package com.cyvorio.rc.commons.csutom.service;

import com.solsabex.framework.service.BaseService;

public interface CustomUploadService extends BaseService {
}
