/*
 * Each public method turns one request bean into a JSON POST and hands the reply to its listener.
 * It goes through a Retrofit service cached per server origin. All services share one OkHttp
 * client, whose interceptor reads the saved token and user id from NetConfig at send time. A reply
 * is parsed with Gson into the class the calling method names, and the listener gets either a
 * status code and the bean, or a Throwable. Nothing needs to be called first except getInstance,
 * but requests sent before NetConfig holds a token carry no token header.
 */
package com.ralrilor.netlib.retrofit_okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrilor.netlib.bean.account.ForgetPassword;
import com.ralrilor.netlib.bean.account.ForgetPasswordObtain;
import com.ralrilor.netlib.bean.account.Login;
import com.ralrilor.netlib.bean.account.LoginObtain;
import com.ralrilor.netlib.bean.account.PostAlarmImgCode;
import com.ralrilor.netlib.bean.account.PostCode;
import com.ralrilor.netlib.bean.account.PostCodeObtain;
import com.ralrilor.netlib.bean.account.Register;
import com.ralrilor.netlib.bean.account.RegisterObtain;
import com.ralrilor.netlib.bean.account.SignUpCode;
import com.ralrilor.netlib.bean.account.SignUpCodeObtain;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCode;
import com.ralrilor.netlib.bean.account.UpdateAlarmInfoCodeObtain;
import com.ralrilor.netlib.bean.account.UpdatePassword;
import com.ralrilor.netlib.bean.account.UpdatePasswordObtain;
import com.ralrilor.netlib.bean.base.BaseObtain;
import com.ralrilor.netlib.bean.base.BaseObtainBean;
import com.ralrilor.netlib.bean.base.BasePostBean;
import com.ralrilor.netlib.bean.equipment.AddEquipment;
import com.ralrilor.netlib.bean.equipment.AddEquipmentObtain;
import com.ralrilor.netlib.bean.equipment.AdminAddPartner;
import com.ralrilor.netlib.bean.equipment.AdminAddPartnerObtain;
import com.ralrilor.netlib.bean.equipment.AdminDelPartners;
import com.ralrilor.netlib.bean.equipment.AdminDelPartnersObtain;
import com.ralrilor.netlib.bean.equipment.AdminEditDeviceLanguage;
import com.ralrilor.netlib.bean.equipment.AdminEditDeviceLanguageObtain;
import com.ralrilor.netlib.bean.equipment.AdminQueryPartners;
import com.ralrilor.netlib.bean.equipment.AdminQueryPartnersObtain;
import com.ralrilor.netlib.bean.equipment.BindValidateObtain;
import com.ralrilor.netlib.bean.equipment.BindValidateQuery;
import com.ralrilor.netlib.bean.equipment.DelEquipment;
import com.ralrilor.netlib.bean.equipment.DelEquipmentObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentBattery;
import com.ralrilor.netlib.bean.equipment.EquipmentBatteryObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentCheck;
import com.ralrilor.netlib.bean.equipment.EquipmentCheckObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentQuery;
import com.ralrilor.netlib.bean.equipment.EquipmentQueryObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentSn;
import com.ralrilor.netlib.bean.equipment.EquipmentSnObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentUserAlias;
import com.ralrilor.netlib.bean.equipment.EquipmentUserAliasObtain;
import com.ralrilor.netlib.bean.equipment.EquipmentVersion;
import com.ralrilor.netlib.bean.equipment.EquipmentVersionObtain;
import com.ralrilor.netlib.bean.equipment.RequestShared;
import com.ralrilor.netlib.bean.equipment.RequestSharedObtain;
import com.ralrilor.netlib.bean.token.AndroidTokenPost;
import com.ralrilor.netlib.bean.token.AndroidTokenPostObtain;
import com.ralrilor.netlib.bean.unlock.UnlockUpdateOpenPwd;
import com.ralrilor.netlib.bean.unlock.UnlockUpdateOpenPwdObtain;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求: each method POSTs its bean as JSON to the full URL it is given (the selected server
 * address plus the path), with the login's token and user id as headers (NetConfig), and hands the
 * reply, read into the method's response class, to the listener on the main thread.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static RequestManager instance;

    /**
     * Shared by the Retrofit converter and by the manual parse in post, so both read JSON the same
     * way.
     */
    private final Gson gson = new Gson();
    /**
     * One client for every cached service, so the timeouts and the header interceptor apply
     * whichever server a URL points at.
     */
    private final OkHttpClient client;
    /**
     * Keyed by origin (scheme, host, port); it gains one entry per distinct server and is only
     * touched inside the synchronized service method.
     */
    private final Map<HttpUrl, ApiService> services = new HashMap<>();
    /**
     * Posts to the main looper; used both as Retrofit's callback executor and for the early error
     * in post, so listener methods always run on the main thread.
     */
    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private RequestManager() {
        // Connect fails after 15 s, and a stalled read or write fails after 20 s; each ends in
        // onFailure below.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // Read on every request rather than once at construction, so a token saved
                        // after login, or cleared at logout, takes effect on the very next call
                        // without rebuilding the client.
                        String token = NetConfig.getHeaderAppToken();
                        String userId = NetConfig.getHeaderAppUserId();
                        // When nothing is saved the getters return an empty string and the header
                        // is left out entirely instead of being sent blank.
                        if (!TextUtils.isEmpty(token)) {
                            // header() replaces any value of the same name instead of adding a
                            // second one.
                            builder.header(NetConfig.HEADER_APP_TOKEN, token);
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            builder.header(NetConfig.HEADER_APP_USER_ID, userId);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    /**
     * The check inside the lock keeps two threads that both saw null from building two managers.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * One Retrofit per server (scheme, host and port); the path always comes with the call.
     */
    private synchronized ApiService service(HttpUrl url) {
        // resolve("/") drops path and query, so two paths on the same host and port share one key.
        // The result ends in "/", which Retrofit requires of a base URL.
        HttpUrl base = url.resolve("/");
        ApiService service = services.get(base);
        if (service == null) {
            // The base URL only picks the cache entry; the absolute URL passed with @Url overrides
            // it on each call.
            service = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .callbackExecutor(mainThread)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService.class);
            services.put(base, service);
        }
        return service;
    }

    /**
     * Each call ends in exactly one listener callback: an error for a bad URL, a non-2xx status,
     * an unreadable or empty body, or a transport failure; otherwise onResponseSuccess.
     */
    private void post(final String url, BasePostBean body, final Class<?> obtainClass, final HttpResponseListener listener) {
        // HttpUrl.parse gives null for text that is not an http or https URL, and a null url is
        // caught here before it reaches parse.
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // Posted rather than called directly, so the caller gets the error later on the main
            // thread, the same way it gets network replies, and never inside its own call to this
            // method.
            mainThread.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onResponseError(new IllegalArgumentException("Not a server address: " + url));
                }
            });
            return;
        }
        // enqueue returns at once; the request runs on OkHttp's threads, and these callbacks come
        // back through mainThread.
        service(httpUrl).post(url, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For a non-2xx status the body is not parsed; the HttpException carries the
                // status code.
                if (!response.isSuccessful()) {
                    Log.i(TAG, url + " -> HTTP " + response.code());
                    listener.onResponseError(new HttpException(response));
                    return;
                }
                Object bean;
                try {
                    ResponseBody responseBody = response.body();
                    // string() reads the whole body and closes it. A null body, or text Gson reads
                    // as null, is caught by the null check below, and malformed JSON throws into
                    // the catch.
                    bean = responseBody == null ? null : gson.fromJson(responseBody.string(), obtainClass);
                } catch (Exception e) {
                    Log.i(TAG, url + " -> unreadable reply: " + e);
                    listener.onResponseError(e);
                    return;
                }
                if (bean == null) {
                    listener.onResponseError(new IOException("Empty reply from " + url));
                    return;
                }
                // The server's own code wins over the HTTP status. For example, HTTP 200 with a
                // body whose code is 1003 reaches the listener as 1003, while a class outside both
                // base types keeps 200.
                int code = response.code();
                // The two base classes are separate hierarchies, so each needs its own check:
                // EquipmentCheckObtain comes through the first branch and DelEquipmentObtain
                // through the second.
                if (bean instanceof BaseObtain) {
                    code = ((BaseObtain) bean).getCode();
                } else if (bean instanceof BaseObtainBean) {
                    code = ((BaseObtainBean) bean).getCode();
                }
                // The bean arrives as Object; the listener casts it to the response class of the
                // method that sent the request.
                listener.onResponseSuccess(code, bean);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers failures with no HTTP reply at all, such as timeouts, refused
                // connections, failed name lookups and cancelled calls.
                Log.i(TAG, url + " -> " + t);
                listener.onResponseError(t);
            }
        });
    }

    /**
     * Each method below only pairs its request bean with the response class its reply is read
     * into.
     */
    public void login(String url, Login body, HttpResponseListener listener) {
        post(url, body, LoginObtain.class, listener);
    }

    public void signUpCode(String url, SignUpCode body, HttpResponseListener listener) {
        post(url, body, SignUpCodeObtain.class, listener);
    }

    public void register(String url, Register body, HttpResponseListener listener) {
        post(url, body, RegisterObtain.class, listener);
    }

    public void postCode(String url, PostCode body, HttpResponseListener listener) {
        post(url, body, PostCodeObtain.class, listener);
    }

    public void forgetPassword(String url, ForgetPassword body, HttpResponseListener listener) {
        post(url, body, ForgetPasswordObtain.class, listener);
    }

    public void updatePassword(String url, UpdatePassword body, HttpResponseListener listener) {
        post(url, body, UpdatePasswordObtain.class, listener);
    }

    /**
     * EquipmentCheckObtain extends BaseObtain, so its code comes from the first instanceof branch,
     * and a null data is still a success callback.
     */
    public void equipmentCheck(String url, EquipmentCheck body, HttpResponseListener listener) {
        post(url, body, EquipmentCheckObtain.class, listener);
    }

    public void addEquipment(String url, AddEquipment body, HttpResponseListener listener) {
        post(url, body, AddEquipmentObtain.class, listener);
    }

    public void equipmentQuery(String url, EquipmentQuery body, HttpResponseListener listener) {
        post(url, body, EquipmentQueryObtain.class, listener);
    }

    public void bindValidate(String url, BindValidateQuery body, HttpResponseListener listener) {
        post(url, body, BindValidateObtain.class, listener);
    }

    public void delEquipment(String url, DelEquipment body, HttpResponseListener listener) {
        post(url, body, DelEquipmentObtain.class, listener);
    }

    public void equipmentVersion(String url, EquipmentVersion body, HttpResponseListener listener) {
        post(url, body, EquipmentVersionObtain.class, listener);
    }

    public void equipmentBattery(String url, EquipmentBattery body, HttpResponseListener listener) {
        post(url, body, EquipmentBatteryObtain.class, listener);
    }

    public void equipmentUserAliasList(String url, EquipmentSn body, HttpResponseListener listener) {
        post(url, body, EquipmentSnObtain.class, listener);
    }

    public void modifyEquipmentUserAlias(String url, EquipmentUserAlias body, HttpResponseListener listener) {
        post(url, body, EquipmentUserAliasObtain.class, listener);
    }

    public void requestShared(String url, RequestShared body, HttpResponseListener listener) {
        post(url, body, RequestSharedObtain.class, listener);
    }

    public void adminQueryPartners(String url, AdminQueryPartners body, HttpResponseListener listener) {
        post(url, body, AdminQueryPartnersObtain.class, listener);
    }

    /**
     * The share and partner replies extend BaseObtainBean, so their code comes from the second
     * instanceof branch.
     */
    public void adminAddPartner(String url, AdminAddPartner body, HttpResponseListener listener) {
        post(url, body, AdminAddPartnerObtain.class, listener);
    }

    public void adminDelPartners(String url, AdminDelPartners body, HttpResponseListener listener) {
        post(url, body, AdminDelPartnersObtain.class, listener);
    }

    public void adminEditDeviceLanguage(String url, AdminEditDeviceLanguage body, HttpResponseListener listener) {
        post(url, body, AdminEditDeviceLanguageObtain.class, listener);
    }

    public void updateAlarmInfo(String url, UpdateAlarmInfoCode body, HttpResponseListener listener) {
        post(url, body, UpdateAlarmInfoCodeObtain.class, listener);
    }

    /**
     * The reply is read into UpdateAlarmInfoCodeObtain, the same class as updateAlarmInfo, so the
     * listener must cast to that.
     */
    public void postAlarmImg(String url, PostAlarmImgCode body, HttpResponseListener listener) {
        post(url, body, UpdateAlarmInfoCodeObtain.class, listener);
    }

    public void unlockUpdateOpenPwd(String url, UnlockUpdateOpenPwd body, HttpResponseListener listener) {
        post(url, body, UnlockUpdateOpenPwdObtain.class, listener);
    }

    /**
     * As with every call here, the headers are read at send time, so a push token posted before
     * NetConfig stores the login token goes out without the appToken header.
     */
    public void androidTokenPost(String url, AndroidTokenPost body, HttpResponseListener listener) {
        post(url, body, AndroidTokenPostObtain.class, listener);
    }
}
