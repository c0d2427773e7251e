/*
 * OkHttp callback that parses the response body as JSON into T and narrows onResponse to a
 * one-argument form. Errors are only logged, together with the request url.
 */
package com.netease.nim.uikit.common.util;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.log.L;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // Reads T from the subclass's declaration, for example JsonCallback<User>, so the subclass
        // must extend JsonCallback directly with a concrete type argument.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return JSON.parseObject(response.body().string(), type);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        L.i("JsonCallback", "onError " + call.request().url() + " " + e);
    }

    @Override
    public void onResponse(T response, int id) {
        onResponse(response);
    }

    public abstract void onResponse(T response);
}
