/* Stand-in for okhttputils' Callback (com.zhy.http.okhttp, not served here); see OkHttpUtils. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike okhttputils' Callback, it has no onBefore, onAfter or inProgress hooks.
 */
public abstract class Callback<T> {

    /* runs on OkHttp's thread */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /* runs on the main thread */
    public abstract void onError(Call call, Exception e, int id);

    /* runs on the main thread, with what parseNetworkResponse returned */
    public abstract void onResponse(T response, int id);
}
