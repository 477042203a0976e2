// Stand-in for the videocache library's local caching proxy (a vendor library, not to be had here).
// Nothing is cached: getProxyUrl gives the URL itself, so videos stream from their source.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
