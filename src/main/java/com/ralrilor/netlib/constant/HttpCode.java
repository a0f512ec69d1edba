/*
 * Holds the server's result codes as int constants and turns a code into text by looking up a
 * string resource by name at run time. One instance is kept behind a synchronized getInstance,
 * which stores the application context on the first call and replaces it on each later call.
 */
package com.ralrilor.netlib.constant;

import android.content.Context;

/**
 * Text for a server code: the string resource http_code_&lt;code&gt; (res/values/net.xml), or
 * http_code_unknown with the code for a code that has none. Never null.
 */
public class HttpCode {
    public static final int SUCCESS = 200;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;
    public static final int ALARM_ALREADY_SENT = 501;
    public static final int ACCOUNT_NOT_EXIST = 1001;
    public static final int PASSWORD_WRONG = 1002;
    public static final int ACCOUNT_EXISTS = 1003;
    public static final int VERIFY_CODE_WRONG = 1004;
    public static final int DEVICE_NOT_EXIST = 2001;
    public static final int DEVICE_BOUND_BY_OTHER = 2002;
    public static final int NOT_DEVICE_OWNER = 2003;
    public static final int NOT_SHARED = 2004;
    public static final int ALREADY_PARTNER = 2005;
    public static final int BINDING_NOT_EXIST = 2006;

    private static HttpCode instance;
    private Context context;

    private HttpCode(Context context) {
        // Keeping the application context rather than the one passed in stops the long-lived
        // instance from holding an Activity after it is gone.
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpCode getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCode(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public String getCodeString(int code) {
        // For code 2002 this looks up a string named http_code_2002; getIdentifier returns 0 when
        // no such resource exists.
        int id = context.getResources().getIdentifier("http_code_" + code, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        id = context.getResources().getIdentifier("http_code_unknown", "string", context.getPackageName());
        // The fallback resource gets the code as its format argument; if even http_code_unknown is
        // missing, code 2009 gives the literal text Error 2009.
        return id != 0 ? context.getString(id, code) : "Error " + code;
    }
}
