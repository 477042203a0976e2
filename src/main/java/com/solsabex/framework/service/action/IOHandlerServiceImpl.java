/*
 * Creates the cached thread pool and the single looper thread only on first use, under the
 * instance lock. releaseAll tears both down, so the next execute or post starts fresh ones.
 */
package com.solsabex.framework.service.action;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IOHandlerServiceImpl implements IOHandlerService {

    private ExecutorService executor;
    private HandlerThread thread;
    private Handler handler;

    @Override
    public synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    @Override
    public synchronized void post(Runnable runnable) {
        if (handler == null) {
            thread = new HandlerThread("io_handler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }

    @Override
    public synchronized void releaseAll() {
        if (executor != null) {
            // shutdown lets queued and running tasks finish but refuses new ones on this pool.
            executor.shutdown();
            executor = null;
        }
        if (thread != null) {
            // quit discards messages still waiting on the looper.
            thread.quit();
            thread = null;
            handler = null;
        }
    }
}
