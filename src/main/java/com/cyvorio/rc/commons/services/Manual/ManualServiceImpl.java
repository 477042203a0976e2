/*
 * Keeps a count moving toward a maximum and publishes every change through ManualObserver. The
 * count rises by a fixed step on a timer and is corrected from a server reply. All timed work runs
 * as messages on one HandlerThread started in the constructor. Message 1 fetches the server count
 * and then schedules message 2, and each message 2 adds step and reschedules itself. Public
 * setters and getters share count, maxCount and offset with that thread under the object's
 * monitor. Call setOffset before startSync or setCount, since both read the offset at call time.
 */
package com.cyvorio.rc.commons.services.Manual;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明书数量同步管理实现服务
 */
public class ManualServiceImpl implements ManualService {

    private ManualObserver observer;
    private Handler handler;
    private int count;
    private int maxCount;
    /**
     * Added to every count written by startSync, setCount or a server reply; when nonzero it also
     * stops a server reply from replacing maxCount.
     */
    private int offset;
    private int step;
    /**
     * Delay between ticks in minutes; it is multiplied by 60 * 1000 in int arithmetic, so 5 gives
     * 300000 ms.
     */
    private int intervalMinutes;

    public ManualServiceImpl() {
        this.count = 0;
        this.maxCount = 100;
        this.offset = 0;
        this.step = 1;
        this.intervalMinutes = 5;
        this.observer = new ManualObserver();
        HandlerThread thread = new HandlerThread("syncManualThread");
        thread.start();
        this.handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleSyncMessage(msg);
            }
        };
    }


    /*-- ManualService ------------------------------------------------------------*/
    @Override
    public synchronized void startSync(int step, int min, int offset, int maxCount) {
        this.intervalMinutes = min;
        this.step = step;
        // The offset argument is added to the stored field, e.g. setOffset(10) then startSync(1,
        // 5, 3, 100) starts the count at 13.
        this.count = offset + this.offset;
        this.maxCount = maxCount;

        getObserver().notifyCountChanged(getCount(), this.maxCount);

        // Dropping any pending tick keeps a single tick chain when startSync is called again.
        handler.removeMessages(HANDLER_SYNC_SET);
        Message msg = handler.obtainMessage(HANDLER_SYNC_SET);
        handler.sendMessageDelayed(msg, this.intervalMinutes * 60 * 1000);
    }

    @Override
    public synchronized void setCount(int count) {
        this.count = count + this.offset;
        getObserver().notifyCountChanged(getCount(), this.maxCount);
    }

    @Override
    public void syncNow() {
        // Not synchronized, since it only posts to the handler, which accepts messages from any
        // thread. Clearing both message kinds before posting a fetch ends the current tick chain;
        // a successful fetch starts it again.
        if (handler != null) {
            handler.removeMessages(HANDLER_SYNC_SET);
            handler.removeMessages(HANDLER_SYNC_GET);
            handler.sendEmptyMessage(HANDLER_SYNC_GET);
        }
    }

    @Override
    public synchronized int getCount() {
        // Negative counts read as 0, e.g. -5 gives 0; a count of 0 or more is returned unchanged.
        return count <= -1 ? 0 : count;
    }

    @Override
    public synchronized int getMaxCount() {
        return maxCount;
    }

    @Override
    public synchronized void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public ManualObserver getObserver() {
        return observer;
    }

    /*-- ManualServiceImpl -------------------------------------------------------*/
    private final static int HANDLER_SYNC_SET = 2;
    /**
     * Code 1 runs a server fetch; code 2 above is a timer tick.
     */
    private final static int HANDLER_SYNC_GET = 1;

    private void handleSyncMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_SYNC_GET:
                //判断网络状态
                if (NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                    String url = CommonOnlineServices.getPowerUpdateUrl();
                    JSONObject reqObj = null;
                    // If building the request throws, the request is still sent: with the partial
                    // JSON, or with an empty data value when reqObj stayed null.
                    try {
                        reqObj = CommonOnlineServices.getDeviceInfoJson();
                        reqObj.put("transaction", "updateManual");
                        reqObj.put("token", BaseApp.getUserInfo().token);
                    } catch (Exception e) {
                    }
                    List<KeyValuePair> reqs = new ArrayList<KeyValuePair>();
                    reqs.add(new KeyValuePair("data", reqObj != null ? reqObj.toString() : ""));
                    DataAcquirer<OnlineManualInfo> dataAcquirer = new DataAcquirer<>();
                    // A blocking network call on the sync thread; ticks queue behind it until it
                    // returns.
                    OnlineManualInfo onlineManualInfo = dataAcquirer.post(url, null, reqs, new OnlineManualInfo());
                    if (onlineManualInfo.isAvailable()) {
                        synchronized (this) {
                            count = onlineManualInfo.count + offset;
                            // A nonzero offset keeps the maxCount set locally, so the server sets
                            // the maximum only when no offset applies.
                            if (offset == 0) {
                                maxCount = onlineManualInfo.maxCount;
                            }

                            getObserver().notifyCountChanged(getCount(), maxCount);

                            Message message = handler.obtainMessage(HANDLER_SYNC_SET);
                            handler.sendMessageDelayed(message, intervalMinutes * 60 * 1000);
                        }
                    } else {
                        Message message = handler.obtainMessage(HANDLER_SYNC_GET);
                        // A reply that is not available retries the fetch after 30 seconds, and
                        // keeps retrying until one succeeds or syncNow or releaseAll clears it.
                        handler.sendMessageDelayed(message, 30000);
                    }
                }

                // With no network the fetch ends here without rescheduling, so no ticks run until
                // syncNow or startSync is called again.
                break;
            case HANDLER_SYNC_SET:
                synchronized (this) {
                    // Adds step and caps the result at maxCount, e.g. count 98, step 5, maxCount
                    // 100 gives 100; at or above the maximum the count is unchanged but still
                    // reported.
                    if (count < maxCount) {
                        count += step;
                        if (count > maxCount) {
                            count = maxCount;
                        }
                    }

                    getObserver().notifyCountChanged(getCount(), maxCount);

                    // Each tick schedules the next, so ticking continues until syncNow removes it.
                    Message message = handler.obtainMessage(HANDLER_SYNC_SET);
                    handler.sendMessageDelayed(message, intervalMinutes * 60 * 1000);
                }
                break;
        }
    }

    @Override
    public void releaseAll() {
        handler.removeCallbacksAndMessages(null);
        // Once the looper quits, later posts are not processed, so the service can't sync again.
        handler.getLooper().quit();
    }
}
