// Replacement for the okhttputils library: common part (url, params) of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B params(Map<String, String> params) {
        // Merges into earlier params, unlike okhttputils, which replaces the map.
        this.params.putAll(params);
        return (B) this;
    }

    protected abstract Request request();

    public RequestCall build() {
        return new RequestCall(request());
    }
}
