package com.solsabex.framework.datacache;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.db.DataCacheTable;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.executor.HttpRequestParams;
import com.solsabex.framework.network.listener.CancelableListener;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Fetches a JSON reply and parses it into the given bean, which it returns. A request that fails
 * leaves the bean unavailable with the HttpResult's error code; a reply that is not JSON leaves
 * it unavailable with error code 0.
 */
public class DataAcquirer<T extends BaseObject> {

    private static final String TAG = "DataAcquirer";

    public T get(String url, T object) {
        return request(true, url, new HttpRequestParams(), object);
    }

    /**
     * Sends body as it is, e.g. a JSON text.
     */
    public T post(String url, String body, T object) {
        HttpRequestParams params = new HttpRequestParams();
        params.postString = body;
        return request(false, url, params, object);
    }

    /**
     * Sends params as a form.
     */
    public T post(String url, List<KeyValuePair> params, T object) {
        return post(url, null, params, object);
    }

    /**
     * Sends params as a form, with the given request headers (may be null).
     */
    public T post(String url, Map<String, String> headers, List<KeyValuePair> params, T object) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.headers = headers;
        requestParams.params = params;
        return request(false, url, requestParams, object);
    }

    /**
     * A GET that may be answered from the cache: with cacheTime above 0, a successful reply
     * stored less than cacheTime milliseconds ago is used instead of the network, and a new
     * successful reply is stored. With 0 or less the network is always asked.
     */
    public T acquire(String url, T object, long cacheTime) {
        DataCacheTable cache = cacheTime > 0 ? getCacheTable() : null;
        if (cache != null) {
            DataCacheTable.CacheItem item = cache.query(url);
            if (item != null && System.currentTimeMillis() - item.time < cacheTime) {
                parse(item.content, object);
                if (object.isAvailable()) {
                    return object;
                }
            }
        }
        String reply = fetch(true, url, new HttpRequestParams(), object);
        if (reply != null) {
            parse(reply, object);
            if (cache != null && object.isAvailable()) {
                cache.put(url, reply);
            }
        }
        return object;
    }

    private T request(boolean isGet, String url, HttpRequestParams params, T object) {
        String reply = fetch(isGet, url, params, object);
        if (reply != null) {
            parse(reply, object);
        }
        return object;
    }

    /**
     * The reply's text, or null after setting the request's error code on object.
     */
    private String fetch(boolean isGet, String url, HttpRequestParams params, T object) {
        CancelableListener listener = new CancelableListener();
        HttpProvider provider = new HttpProvider();
        HttpResult result = isGet ? provider.doGet(url, params, listener)
                : provider.doPost(url, params, listener);
        if (!result.isSuccess()) {
            object.setErrorCode(result.errorCode);
            return null;
        }
        return result.getResult();
    }

    private void parse(String reply, T object) {
        try {
            object.parse(new JSONObject(reply));
        } catch (Exception e) {
            LogUtil.errorWithStack(TAG, e);
            object.setErrorCode(0);
        }
    }

    private static DataCacheTable getCacheTable() {
        DataBaseManager manager = DataBaseManager.getInstance();
        return manager.getHelper() == null ? null : manager.getTable(DataCacheTable.class);
    }
}
