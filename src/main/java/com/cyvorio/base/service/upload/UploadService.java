/*
 * Contract for queueing file uploads with per-task listeners and cancelling all of them.
 */
package com.cyvorio.base.service.upload;

import com.solsabex.framework.service.BaseService;

public interface UploadService extends BaseService {

    void addTask(UploadTask task, UploadListener callback);

    void cancelAll();

}
