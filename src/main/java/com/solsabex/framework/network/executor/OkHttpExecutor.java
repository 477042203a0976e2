/*
 * Runs blocking HTTP GET and POST calls through OkHttp for the framework's HttpExecutor contract,
 * returning an HttpResult and streaming progress to an optional HttpListener. executeRequest
 * checks the shared NetworkSensor and the url, lets the sensor rewrite the url and pick a proxy,
 * builds a fresh client with createClient and a request with addHeaders and buildRequest, then
 * reads the body in fixed-size chunks. Listener calls run in the order onStart, onResponse,
 * onReady, repeated onAdvance, then onCompleted, and several of them can stop the call early. Each
 * stop or failure leaves a negative code in result.errorCode, and the sensor is also told how many
 * bytes arrived.
 */
package com.solsabex.framework.network.executor;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.debug.DebugUtils;
import com.solsabex.framework.network.HttpExecutor;
import com.solsabex.framework.network.HttpListener;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.network.NetworkSensor;
import com.solsabex.framework.network.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * OkHttp 请求执行器
 */
public class OkHttpExecutor implements HttpExecutor {

    /**
     * Blocking: the whole download and every listener callback run on the calling thread before
     * this returns.
     */
    @Override
    public HttpResult doGet(String url, HttpRequestParams params, HttpListener callback) {
        return executeRequest(true, url, params, callback);
    }

    @Override
    public HttpResult doPost(String url, HttpRequestParams params, HttpListener callback) {
        return executeRequest(false, url, params, callback);
    }

    /**
     * Returns a result in every case; failures are reported through result.errorCode and, for most
     * of them, listener.onError, rather than thrown.
     */
    private HttpResult executeRequest(boolean isGetRequest, String url,
                                      HttpRequestParams requestParams, HttpListener callback) {
        // Holds the url that is actually requested, which may differ from the url argument after
        // the sensor rewrites it.
        String temp = url;
        log("method: " + (isGetRequest ? "Get" : "Post") + ", execute :" + url);

        HttpResult result = new HttpResult();
        result.listener = callback;
        NetworkSensor sensor = NetworkProvider.getNetworkProvider().getNetworkSensor();
        // With no sensor or no network the call fails with -7 before any url check, so an empty
        // url with no network still yields -7.
        if (sensor == null || !sensor.isNetworkAvailable()) {
            result.errorCode = -7;
            if (callback != null) {
                try {
                    callback.onError(-7);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            return result;
        }

        // Both null and "" fail here with -6.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                try {
                    callback.onError(-6);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            result.errorCode = -6;

            return result;
        }

        Response response = null;
        try {

            // 1.通过网络中断器重新获取URL
            temp = sensor.rebuildUrl(isGetRequest, temp, requestParams);
            // An empty or null rewrite falls back to the caller's url, so a sensor that has
            // nothing to change can return null.
            temp  = !TextUtils.isEmpty(temp) ? temp: url;
            result.url = temp;

            // onStart returning false cancels the call with -5 before any client or connection is
            // made.
            if (callback != null && !callback.onStart(temp)) {
                result.errorCode = -5;
                return result;
            }

            // ======= 解析代理 =======

            // 2. 构建 httpclient
            HttpExecutor.ProxyHost proxy = sensor.getProxyHost(temp, requestParams != null ? requestParams.requestTag : null);
            // A new client, with its own proxy, TLS setup and timeouts, is built for every request
            // rather than shared.
            OkHttpClient httpclient = createClient(temp, proxy, requestParams);

            // 3. 构建  httpRequest
            long startTime = System.currentTimeMillis();
            // Header order matters: later builder.header calls replace earlier values with the
            // same name.
            Request.Builder builder = new Request.Builder();
            addHeaders(builder, temp, requestParams, result);
            Request request = buildRequest(builder,isGetRequest, temp, requestParams,result);

            // 4. 发起连接并等待结果
            response = httpclient.newCall(request).execute();
            // Read before the listener sees the stream, but stored in the result only after
            // onResponse declines to take over.
            int statusCode = response.code();
            // ======= 处理结果 =======
            String value = response.header("Transfer-Encoding");
            // The header value is compared without regard to case, so "Chunked" also marks the
            // result as chunked.
            if (value != null) {
                if ("chunked".equalsIgnoreCase(value)) {
                    result.isChunked = true;
                }
            }

            // Raw body stream; it is closed with the response in the finally block, so nothing may
            // keep using it after this method returns.
            InputStream is = response.body().byteStream();
            String contentType = response.header("Content-Type");
            String contentEncoding = response.header("Content-Encoding");
            boolean isGzip = false;

            // Returning true from onResponse means the listener consumed the stream itself; the
            // call ends with -8 and connectTime and statusCode stay unset.
            if (callback != null && callback.onResponse(is, null, response.code(),
                    contentType, contentEncoding, response.body().contentLength(), isGzip,
                    result.isChunked)) {

                result.errorCode = -8;
                return result;
            }

            // Measured from just before headers are set up, so it covers request building,
            // connecting and receiving the response headers.
            result.connectTime = System.currentTimeMillis() - startTime;
            result.statusCode = statusCode;
            log("statusCode :" + statusCode);
            // Only 200 and 206 (partial content for a Range request) continue; any other status
            // sets -3 and passes the raw HTTP status, such as 404, to onError.
            if (statusCode != 200 && statusCode != 206) {
                result.errorCode = -3;
                if (callback != null) {
                    callback.onError(statusCode);
                }
                return result;
            }

            // Each value of a repeated header is logged on its own line.
            if (LogUtil.isEnabled()) {
                Headers headers = response.headers();
                for (String code : headers.names()) {
                    List<String> strings = headers.values(code);
                    if (strings != null) {
                        for (int i = 0; i < strings.size(); i++) {
                            log("header name: " + code + ", value: " + strings.get(i));
                        }
                    }
                }
            }

            // contentLength is -1 when the server does not give a length, for example with chunked
            // transfer.
            long contentLength = response.body().contentLength();
            result.contentLength = contentLength;
            // Exact, case-sensitive match; "GZIP" would not be treated as compressed.
            result.isGzip = "gzip".equals(contentEncoding);

            log("contentLength : " + contentLength + ", trunked : " + result.isChunked + ", gzip: " + result.isGzip);

            // onReady gets the resume offset (0 when there are no params) and the body length;
            // returning false ends the call with -1.
            if (callback != null && !callback.onReady(requestParams != null ? requestParams.startPos : 0, contentLength)) {
                result.errorCode = -1;
                return result;
            }

            // Decompression is applied after onReady, so onAdvance always receives decompressed
            // bytes for gzip bodies.
            if (result.isGzip) {
                is = new GZIPInputStream(is);
            }

            // Default chunk size is 10240 bytes; a positive bufferSize from the params overrides
            // it.
            int bufLen = 10 * 1024;
            if (requestParams != null && requestParams.bufferSize > 0)
                bufLen = requestParams.bufferSize;

            byte[] buffer = new byte[bufLen];
            int count;
            long startTimeForReading = System.currentTimeMillis();
            // read returns -1 at end of stream; the loop stops on any value of 0 or less.
            while ( (count = is.read(buffer, 0, buffer.length)) > 0) {
                if (callback != null && !callback.onAdvance(buffer, 0, count)) {
                    result.errorCode = -2;
                    break;
                }

                // 报告收到的流大小
                if (sensor != null) {
                    sensor.reportBytesReceived(count);
                }
            }
            // Measured only for the body loop, separate from connectTime.
            result.readTime = System.currentTimeMillis() - startTimeForReading;
            // onCompleted depends on result.isSuccess(), so a loop stopped by onAdvance (-2) skips
            // it.
            if (callback != null && result.isSuccess()) {
                callback.onCompleted();
            }
        } catch (IOException e) {
            // Connection, timeout, read and gzip-format failures all land here as -11.
            if (callback != null) {
                try {
                    callback.onError(-11);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            result.errorCode = -11;

            LogUtil.errorWithStack("", e);
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            // The two TLS setup failures from createClient map to -4, the same code as any other
            // unexpected error below.
            if (callback != null) {
                try {
                    callback.onError(-4);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            result.errorCode = -4;
            LogUtil.errorWithStack("", e);
            e.printStackTrace();
        } catch (KeyManagementException e) {
            if (callback != null) {
                try {
                    callback.onError(-4);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            result.errorCode = -4;
            LogUtil.errorWithStack("", e);
            e.printStackTrace();
        } catch (Throwable e) {
            // Catch-all, including runtime exceptions thrown by listener callbacks inside the try,
            // so a failing callback becomes -4 instead of escaping.
            if (callback != null) {
                try {
                    callback.onError(-4);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            result.errorCode = -4;
            LogUtil.errorWithStack("", e);
            e.printStackTrace();
        } finally {
            // Runs on every path, including early returns, releasing the connection and its body
            // stream.
            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    /**
     * Adds the body and final url to the builder; for GET, and for POST with postString or
     * postBody, params go into the query string, while other POST forms put them in the body.
     */
    private Request buildRequest(Request.Builder builder,boolean isGetRequest, String url, HttpRequestParams requestParams, HttpResult result) throws IOException{
        addHeaders(builder,url, requestParams, result);
        if (isGetRequest) {
            if (requestParams != null && requestParams.params != null){
                url = HttpUtils.appendQuery(url, requestParams.params);
            }
            builder.url(url).get();
        } else { // post
            // POST body source is chosen by priority: postString, then postBody, then files, then
            // params, then an empty form body.
            if (requestParams != null) {
                // Bytes come from the platform default charset, and the request body has no media
                // type, so no Content-Type is added here.
                if (!TextUtils.isEmpty(requestParams.postString)) {
                    String newUrl = url;

                    if (requestParams.params != null) {
                        newUrl = HttpUtils.appendQuery(url, requestParams.params);
                    }

                    // Content-Length is the byte count, not the character count, so multi-byte
                    // characters are counted correctly.
                    builder.header("Content-Length", ""+requestParams.postString.getBytes().length);
                    builder.url(newUrl).post(RequestBody.create(null, requestParams.postString.getBytes()));
                } else if (requestParams.postBody != null) {
                    String newUrl = url;

                    if (requestParams.params != null) {
                        newUrl = HttpUtils.appendQuery(url, requestParams.params);
                    }

                    builder.header("Content-Length", ""+requestParams.postBody.getContentLength());
                    // Wraps postBody as an OkHttp body with no media type, declaring the length
                    // reported by getContentLength.
                    RequestBody requestBody = new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return null;
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            // The whole body is first buffered in memory, then written to the sink
                            // in one call; each time OkHttp calls writeTo, postBody is serialized
                            // again.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            requestParams.postBody.writeTo(baos);
                            sink.write(baos.toByteArray());
                            baos.flush();
                        }
                    };
                    builder.url(newUrl).post(requestBody);
                } else if (requestParams.files != null) {
                    // Boundary used in the Content-Type header; each part delimiter below is this
                    // value with "--" in front, and the closing one also has "--" after it.
                    String boundary = "---------------------------7d4a6d158c9";

                    builder.header("Content-Type", "multipart/form-data;boundary=" + boundary);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    // 处理参数
                    if (requestParams.params != null) {
                        // Each param becomes one text part whose value is passed through
                        // HttpUtils.encode.
                        for (int i = 0; i < requestParams.params.size(); i++) {
                            KeyValuePair kv = requestParams.params.get(i);

                            StringBuilder sb = new StringBuilder();
                            sb.append("-----------------------------7d4a6d158c9").append("\r\n");
                            sb.append("Content-Disposition: form-data; name=\"").append(kv.getKey()).append("\"").append("\r\n");
                            sb.append("\r\n");
                            sb.append(HttpUtils.encode(kv.getValue())).append("\r\n");

                            outputStream.write(sb.toString().getBytes());
                        }
                    }

                    // 处理附件
                    for (String key : requestParams.files.keySet()) {
                        // Each file part carries the map key as the field name, the encoded file
                        // name, the declared mime type and the raw bytes, followed by CRLF.
                        ByteFile element = requestParams.files.get(key);

                        StringBuilder sb = new StringBuilder();
                        sb.append("-----------------------------7d4a6d158c9").append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("; filename=\"")
                                .append(HttpUtils.encode(element.fileName)).append("\"").append("\r\n");
                        sb.append("Content-Type: ").append(element.mimeType).append("\r\n");
                        sb.append("\r\n");

                        outputStream.write(sb.toString().getBytes());
                        outputStream.write(element.data);
                        outputStream.write("\r\n".getBytes());

                    }

                    // Closing delimiter; without it the server cannot tell where the last part
                    // ends.
                    outputStream.write("-----------------------------7d4a6d158c9--\r\n".getBytes());

                    // The multipart body is fully built in memory first, so its length is known
                    // before sending.
                    builder.header("Content-Length", ""+outputStream.toByteArray().length);
                    builder.url(url).post(RequestBody.create(null, outputStream.toByteArray()));
                } else if (requestParams.params != null) {
                    // Params are sent as a form body in the body only, and the url is left
                    // unchanged.
                    byte[] postData = HttpUtils.buildQuery(requestParams.params).getBytes();
                    builder.header("Content-Type", "application/x-www-form-urlencoded");
                    builder.header("Content-Length", "" + postData.length);
                    builder.url(url).post(RequestBody.create(null, postData));
                } else {
                    // With no body source at all, an empty form POST is still sent.
                    builder.header("Content-Type", "application/x-www-form-urlencoded");
                    builder.url(url).post(RequestBody.create(null, "".getBytes()));
                }
            } else {
                // A POST with no params at all sends the same empty form body.
                builder.header("Content-Type", "application/x-www-form-urlencoded");
                builder.url(url).post(RequestBody.create(null, "".getBytes()));
            }
        }

        // Validation of the url happens here: OkHttp's builder rejects a missing or malformed url.
        return builder.build();
    }

    /**
     * Sets headers in the order Range, sensor headers, per-request headers, User-agent,
     * Accept-Encoding, so later ones win on the same name.
     */
    private void addHeaders(Request.Builder builder,String url, HttpRequestParams requestParams, HttpResult result) {
        //change Range header to require file part.
        if (requestParams != null && requestParams.startPos > 0) {
            // Example: startPos 1024 sends "RANGE: bytes=1024-", asking for everything from byte
            // 1024 on, and records 1024 in the result.
            long pos = requestParams.startPos;
            builder.header("RANGE", "bytes=" + pos + "-");
            result.startPos = pos;
        }
        // Looked up again rather than passed in, so it must not be null here.
        NetworkSensor sensor = NetworkProvider.getNetworkProvider().getNetworkSensor();
        List<KeyValuePair> headers = sensor.getHeaders(url, requestParams != null ? requestParams.requestTag : null);
        if (headers != null) {
            for (KeyValuePair kv : headers) {
                builder.header(kv.getKey(),kv.getValue());
            }
        }
        // Per-request headers override any sensor header with the same name.
        if (requestParams != null && requestParams.headers != null) {
            for (String key : requestParams.headers.keySet()) {
                builder.header(key, requestParams.headers.get(key));
            }
        }

        // Set after the request headers, so the configured user agent replaces a caller-supplied
        // User-Agent.
        if (!TextUtils.isEmpty(FrameworkConfig.getInstance().getUserAgent())) {
            builder.header("User-agent", FrameworkConfig.getInstance().getUserAgent());

        }

        // ask for an uncompressed response
        builder.header("Accept-Encoding", "identity");
    }

    /**
     * Throws IOException for a null url, and the two TLS exceptions if the TLS context cannot be
     * created or set up.
     */
    private OkHttpClient createClient(String url, ProxyHost proxy, HttpRequestParams requestParams) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        // Only null is rejected here; executeRequest has already turned an empty rewrite into the
        // original url.
        if (url == null) {
            throw new IOException("url is empty");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // An explicit Proxy.NO_PROXY makes OkHttp connect directly and ignore any system proxy
        // settings.
        if (proxy != null && proxy != HttpExecutor.NO_PROXY_HOST) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, proxy.port)));
        } else {
            builder.proxy(Proxy.NO_PROXY);
        }

        // https
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Certificate checks use the trust manager from FrameworkConfig; the same instance is
        // passed to OkHttp below so both agree.
        sslContext.init(null, new TrustManager[]{FrameworkConfig.getInstance().getTrustManager()}, null);
        builder.sslSocketFactory(sslContext.getSocketFactory(), FrameworkConfig.getInstance().getTrustManager());

        // Host names are checked by the default HttpsURLConnection verifier.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // Timeout is in seconds: for example, a config value of 30 with requestParams.timeout 10
        // gives 10 seconds, while a timeout of 0 keeps 30.
        long timeout = FrameworkConfig.getInstance().getConnectTimeout();

        if (requestParams != null && requestParams.timeout > 0) {
            timeout = requestParams.timeout;
        }

        // 设置连接超时
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        // The same value limits both connecting and each wait for data while reading.
        builder.readTimeout(timeout, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Verbose logging happens only in debug mode, but every message is also handed to
     * DebugUtils.debugLog.
     */
    private void log(String msg) {
        if (FrameworkConfig.getInstance().isDebug()) {
            LogUtil.verbose("OkHttpExecutor", msg);
        }

        DebugUtils.debugLog(msg);
    }
}
