package com.ralrilor.netlib.retrofit_okhttp.interfaces;

/**
 * Answer of one RequestManager call, delivered on the main thread.
 */
public interface HttpResponseListener {
    /**
     * @param code the code of the server's reply (200 when it did what was asked)
     * @param bean the reply, of the response class the RequestManager method names
     */
    void onResponseSuccess(int code, Object bean);

    /**
     * No reply: the server could not be reached, it answered with an HTTP error (a
     * retrofit2.HttpException, "HTTP 401 ..."), or the reply could not be read.
     */
    void onResponseError(Throwable error);
}
