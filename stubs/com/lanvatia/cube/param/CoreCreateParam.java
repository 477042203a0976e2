// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). What an engine is to be created with: a cloud server, or offline
// resources. getCoreCreateParams gives them as JSON text.
package com.lanvatia.cube.param;

import com.lanvatia.cube.NativeResource;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreCreateParam {
    private String serverUrl;
    private int connectTimeout;
    private int requestTimeout;
    private boolean autoConnect;
    private List<NativeResource> resources;
    private boolean vadEnable;

    public CoreCreateParam(String serverUrl, int connectTimeout, int requestTimeout, boolean autoConnect) {
        this.serverUrl = serverUrl;
        this.connectTimeout = connectTimeout;
        this.requestTimeout = requestTimeout;
        this.autoConnect = autoConnect;
    }

    public CoreCreateParam(List<NativeResource> resources, boolean vadEnable) {
        this.resources = resources;
        this.vadEnable = vadEnable;
    }

    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    public String getCoreCreateParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("vadEnable", vadEnable);
        if (serverUrl != null) {
            params.put("server", serverUrl);
            params.put("connectTimeout", connectTimeout);
            params.put("requestTimeout", requestTimeout);
            params.put("autoConnect", autoConnect);
        }
        if (resources != null) {
            JSONArray native_ = new JSONArray();
            for (NativeResource resource : resources) {
                native_.put(resource.getCoreType().name());
            }
            params.put("native", native_);
        }
        return params.toString();
    }
}
