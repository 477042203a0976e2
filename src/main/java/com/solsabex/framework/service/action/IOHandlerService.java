package com.solsabex.framework.service.action;

import com.solsabex.framework.service.BaseService;

/**
 * Runs work off the main thread: execute on a pool, post one after another on one thread.
 */
public interface IOHandlerService extends BaseService {

    void execute(Runnable runnable);

    void post(Runnable runnable);
}
