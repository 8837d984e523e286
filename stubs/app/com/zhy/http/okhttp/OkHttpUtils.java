/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves: only the
 * calls this app makes, handing on to okhttp3. The request runs on OkHttp's thread and
 * parseNetworkResponse there; onError (no answer, a non-2xx answer, or parseNetworkResponse throwing)
 * and onResponse run on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostStringCall postString() {
        return new PostStringCall();
    }

    public static class PostStringCall {
        private final OkHttpClient.Builder client = CLIENT.newBuilder();
        private String url;
        private MediaType mediaType;
        private String content;

        public PostStringCall url(String url) {
            this.url = url;
            return this;
        }

        public PostStringCall mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringCall content(String content) {
            this.content = content;
            return this;
        }

        /**
         * Returns this same builder, whereas okhttputils' build() gives a separate RequestCall.
         */
        public PostStringCall build() {
            return this;
        }

        public PostStringCall connTimeOut(long ms) {
            client.connectTimeout(ms, TimeUnit.MILLISECONDS);
            return this;
        }

        public PostStringCall readTimeOut(long ms) {
            client.readTimeout(ms, TimeUnit.MILLISECONDS);
            return this;
        }

        public PostStringCall writeTimeOut(long ms) {
            client.writeTimeout(ms, TimeUnit.MILLISECONDS);
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            // A null media type reaches OkHttp as is, so no Content-Type is sent, whereas
            // okhttputils falls back to text/plain with utf-8.
            Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
            client.build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        T result = callback.parseNetworkResponse(response, 0);
                        main.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        main.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
