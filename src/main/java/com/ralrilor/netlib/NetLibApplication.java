/*
 * Keeps one shared instance that holds the application Context; call init before getAppContext,
 * which returns null until then.
 */
package com.ralrilor.netlib;

import android.content.Context;

public class NetLibApplication {
    private static NetLibApplication netLibApplication;
    private Context appContext;

    public static NetLibApplication getInstance(){
        if (netLibApplication==null){
            synchronized (NetLibApplication.class){
                if (netLibApplication==null){
                    netLibApplication=new NetLibApplication();
                }
            }
        }
        return netLibApplication;
    }

    public void init(Context context){
        // Stores the application-wide context, so an Activity passed in is not kept alive here.
        this.appContext=context.getApplicationContext();
    }

    public Context getAppContext(){
        return appContext;
    }
}
