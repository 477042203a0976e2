package com.solsabex.framework.network.executor;

import com.solsabex.framework.bean.KeyValuePair;

import org.apache.http.HttpEntity;

import java.util.List;
import java.util.Map;

/**
 * What one request carries besides its url. A POST sends postString, else postBody, else the
 * files as multipart, else params as a form; see OkHttpExecutor.
 */
public class HttpRequestParams {

    public List<KeyValuePair> params;
    public String postString;
    public HttpEntity postBody;
    public Map<String, ByteFile> files;
    public Map<String, String> headers;
    /** Asks for the body from this byte on (a Range header) when above 0. */
    public long startPos;
    /** Read buffer size in bytes; the executor's default when 0. */
    public int bufferSize;
    /** Connect and read timeout in seconds; FrameworkConfig's when 0. */
    public long timeout;
    public Object requestTag;
}
