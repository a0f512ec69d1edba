package com.ralrilor.netlib.retrofit_okhttp;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The one service: every call is a POST of a JSON body to a full URL.
 */
public interface ApiService {
    @POST
    Call<ResponseBody> post(@Url String url, @Body Object body);
}
