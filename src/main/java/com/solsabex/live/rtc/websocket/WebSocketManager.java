/*
 * Keeps one shared OkHttp WebSocket, created by WSConfigBuilder.build and fetched with
 * getInstance, and relays its open, message, closing, closed and failure events to registered
 * WebSocketCallBack objects on the main thread. An int status tracks the link: -1 idle or closed,
 * 0 connecting, 1 open, 2 retry scheduled. start goes through reconnectIfDisconnected to connect,
 * and OkHttp then calls the listener methods here. Failures and refused sends go to
 * scheduleReconnect, which retries with a doubling delay. stop closes the socket and drops the
 * shared instance, so the next build makes a new one.
 */
package com.solsabex.live.rtc.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.rtc.websocket.listener.WebSocketCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager extends WebSocketListener implements IWebSocketManager {
    private static final String TAG = WebSocketManager.class.getSimpleName();
    private Context context;
    //服务器请求地址
    private String url;
    //是否需要自动重连
    private boolean autoReconnect;
    private OkHttpClient okHttpClient;
    private Request request;
    private WebSocket webSocket;
    //是否手动关闭
    private boolean manuallyClosed = false;
    // 重连次数
    private int reconnectCount = 0;

    // 未连接上服务器
    private int connectStatus = -1;
    //回调集合
    private List<WebSocketCallBack> callBacks = new ArrayList<>();
    /**
     * Main-looper handler that both carries callback dispatch and holds the pending
     * reconnectRunnable, so removeCallbacks on it cancels a scheduled retry.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebSocketManager(WSConfigBuilder wsConfigBuilder) {
        context = wsConfigBuilder.context;
        url = wsConfigBuilder.url;
        autoReconnect = wsConfigBuilder.autoReconnect;
        okHttpClient = wsConfigBuilder.okHttpClient;
    }

    public static final class WSConfigBuilder {
        public Context context;
        public String url;
        public OkHttpClient okHttpClient;

        public boolean autoReconnect = true;

        public WSConfigBuilder(Context context) {
            this.context = context;
        }

        public WSConfigBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WSConfigBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public WSConfigBuilder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        /**
         * If an instance already exists, this builder's url, client and reconnect flag are ignored
         * and the existing instance is returned.
         */
        public WebSocketManager build() {
            if (instance == null) {
                synchronized (WebSocketManager.class) {
                    if (instance == null) {
                        instance = new WebSocketManager(this);
                    }
                }
            }
            return instance;
        }
    }

    private static WebSocketManager instance;

    /**
     * Returns null before the first build and again after close has cleared the instance.
     */
    public static WebSocketManager getInstance() {
        return instance;
    }

    /**
     * Binary frames are received and dropped; only text frames reach the callbacks.
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    /**
     * Runs on the main thread after the backoff delay. scheduleReconnect has already incremented
     * reconnectCount, so the first retry reports 1.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            for (WebSocketCallBack callBack : callBacks) {
                callBack.onReconnect(reconnectCount);
            }
            reconnectIfDisconnected();
        }
    };

    /**
     * Synchronized so overlapping start and retry calls cannot both open a socket. Status 0 or 1
     * returns at once; -1 or 2 is marked connecting and then connects.
     */
    private synchronized void reconnectIfDisconnected() {
        int status = getStatus();
        if (status == 0 || status == 1) return;
        setStatus(0);
        connect();
    }

    // 服务器请求连接
    private void connect() {
        // The client and request are built once and then reused. A client supplied through the
        // builder is kept as given, without the 15 s ping set here.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .pingInterval(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        if (request == null) {
            request = new Request.Builder()
                    .url(url)
                    .build();
        }
        // Cancels every queued and running call on this client's dispatcher before the new socket
        // opens, including other calls if the client is shared.
        okHttpClient.dispatcher().cancelAll();
        okHttpClient.newWebSocket(request, this);
    }

    // 添加回调
    public void addCallBack(WebSocketCallBack CallBack) {
        if (!callBacks.contains(CallBack)) {
            callBacks.add(CallBack);
        }
    }

    // 移除回调
    public void removeCallBack(WebSocketCallBack CallBack) {
        if (callBacks.contains(CallBack)) {
            callBacks.remove(CallBack);
        }
    }

    // 清除所有回调
    public void clearCallBacks() {
        callBacks.clear();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Keeps the socket for doSend and close and marks the link open. cancelReconnect then
        // drops any pending retry and resets the count, so a later failure starts again at a 1 s
        // delay.
        this.webSocket = webSocket;
        setStatus(1);
        //取消待执行的重连
        cancelReconnect();

        // OkHttp calls listener methods on its own threads, so callbacks are reposted to the main
        // looper; when already on it, they run inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WebSocketCallBack callBack : callBacks) {
                        callBack.onOpen();
                    }
                }
            });
        } else {
            for (WebSocketCallBack callBack : callBacks) {
                callBack.onOpen();
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Each callback gets its own BaseReceiveMessage, and the text is logged once per callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WebSocketCallBack callBack : callBacks) {
                        LogUtil.debug(TAG,"onMessage : " + text);
                        callBack.onMessage(new BaseReceiveMessage(text));
                    }
                }
            });
        } else {
            for (WebSocketCallBack callBack : callBacks) {
                callBack.onMessage(new BaseReceiveMessage(text));
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Neither closing nor closed changes connectStatus.
        if (callBacks.isEmpty()) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WebSocketCallBack callBack : callBacks) {
                        callBack.onClosing(code, reason);
                    }
                }
            });
        } else {
            for (WebSocketCallBack callBack : callBacks) {
                callBack.onClosing(code, reason);
            }
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (callBacks.isEmpty()) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WebSocketCallBack callBack : callBacks) {
                        callBack.onClosed(code, reason);
                    }
                }
            });
        } else {
            for (WebSocketCallBack callBack : callBacks) {
                callBack.onClosed(code, reason);
            }
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        //重连中、已手动关闭或超过最大重连次数时通知失败，否则尝试重连
        if (connectStatus == 2 || manuallyClosed || reconnectCount > 5) {
            // Status 2 here means a retry was already scheduled when this failure arrived.
            // Resetting to -1 lets a later start connect again.
            connectStatus = -1;
            if (callBacks.isEmpty()) return;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (WebSocketCallBack callBack : callBacks) {
                            callBack.onFailure(throwable);
                        }
                    }
                });
            } else {
                for (WebSocketCallBack callBack : callBacks) {
                    callBack.onFailure(throwable);
                }
            }
        } else {
            scheduleReconnect();
        }
    }

    // 重连机制
    public void scheduleReconnect() {
        // 未开启自动重连或已手动关闭时不重连
        if (!autoReconnect || manuallyClosed) return;
        // 超过最大重连次数后不再重连
        if (reconnectCount > 5) return;
        // Status 2 makes doSend skip scheduling and makes a further onFailure report the failure
        // instead of retrying.
        setStatus(2);
        // 重连延迟随重连次数指数增长
        long delay = (long) Math.scalb(1000, reconnectCount);
        LogUtil.debug(TAG,"delay: " + delay + ",reconnectCount: " + reconnectCount);
        // Math.scalb(1000, n) is 1000 × 2^n ms, so counts 0 to 5 give 1, 2, 4, 8, 16 and 32 s.
        // After the sixth schedule the count is 6, which fails the > 5 check.
        mainHandler.postDelayed(reconnectRunnable, delay);
        reconnectCount++;
    }

    // 手动开启
    public void start() {
        // Clearing the flag re-enables automatic retries.
        manuallyClosed = false;
        reconnectIfDisconnected();
    }

    // 手动关闭
    public void stop() {
        // If status is already -1, close returns at once and only the flag changes.
        manuallyClosed = true;
        close();
    }

    public int getStatus() {
        return connectStatus;
    }

    public void setStatus(int status) {
        this.connectStatus = status;
    }

    // 发送消息
    public boolean sendMessage(String text) {
        return doSend(text);
    }

    // 发送
    private boolean doSend(String text) {
        boolean isSend = false;
        // Sends only after onOpen has set status 1. A skipped or refused send schedules a
        // reconnect unless one is connecting or pending; scheduling returns at once if
        // reconnects are off, stopped or used up.
        if (webSocket != null && connectStatus == 1) {
            isSend = webSocket.send(text);
            LogUtil.debug(TAG,"msg: " + text);
            LogUtil.debug(TAG,"isSend: " + isSend);
        }
        if (!isSend && connectStatus != 0 && connectStatus != 2) {
            scheduleReconnect();
        }
        return isSend;
    }

    // 关闭
    private void close() {
        if (connectStatus == -1) {
            return;
        }
        cancelReconnect();
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
        if (webSocket != null) {
            // OkHttp returns false when a shutdown is already under way or the socket is gone.
            // Callbacks then get onClosed(1001) on the caller's thread, not through mainHandler.
            boolean isClosed = webSocket.close(1000, "正常关闭");
            LogUtil.debug(TAG,"isClosed=============" + isClosed);
            if (!isClosed) {
                for (WebSocketCallBack callBack : callBacks) {
                    callBack.onClosed(1001, "异常关闭");
                }
            }
        }
        // After this, getInstance returns null until build is called again.
        setStatus(-1);
        clearInstance();
    }

    private void clearInstance() {
        instance = null;
    }

    private void cancelReconnect() {
        mainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
    }

    /**
     * Zeroes the count without removing a pending retry, so the next scheduleReconnect waits 1 s.
     */
    public void resetReconnectCount() {
        reconnectCount = 0;
    }

}
