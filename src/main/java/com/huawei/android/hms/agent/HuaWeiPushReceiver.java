/*
 * Receives HMS push callbacks and reports each one as an "action.updateUI" broadcast limited to
 * the app's own package, carrying a readable "log" extra. onToken keeps the token in a static
 * field that HWHelper.unregister later reads, and uploads it when it is non-empty. onPushMsg
 * parses the pass-through JSON into HWAndXMPushInfo and passes its URL-decoded content on for
 * handling. onEvent cancels the notification that was opened or whose button was clicked.
 */
package com.huawei.android.hms.agent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.application.bean.HWAndXMPushInfo;
import com.application.utils.PushUtils;
import com.belvilix.wecsee.utils.AppUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;

import java.net.URLDecoder;

/**
 * 类描述：【华为推送类】
 */


public class HuaWeiPushReceiver extends PushReceiver {
	/**
	 * Static, so the value written through this.token in onToken is shared by every instance and
	 * stays null until the first token arrives.
	 */
	public static String token = null;
	public static final String TAG = "HuaWeiPushReceiver";
	public static final String ACTION_UPDATEUI = "action.updateUI";
	/**
	 * Created on the first pass-through message and reused for later messages on the same
	 * instance.
	 */
	private Gson gson;
	/**
	 * 1.接受通知到通知栏<br>
	 * 2.处理自定义消息内容<br>
	 * 3.处理状态点击<br>
	 */

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		Log.w(TAG, "onToken: " + token);
		String belongId = extras.getString("belongId");
		this.token = token;

		// 展示给开发者或上传Server方便进行Push测试
		Intent in = new Intent();
		in.setAction(ACTION_UPDATEUI);
		in.setPackage(context.getPackageName());
		in.putExtra("log", "belongId为:" + belongId + " Token为:" + this.token);
		context.sendBroadcast(in);
		
		// A null or empty token is still broadcast above, but it is never uploaded.
		if(this.token!=null&&!this.token.equals("")){
			Log.w(TAG, "上传获取到HW推送的token值到服务器"+this.token);
			AppUtils.uploadHuaWeiTokenToService(this.token);
		}
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			// 透传消息
			String content = new String(msg, "UTF-8");
			Intent in = new Intent();
			in.setAction(ACTION_UPDATEUI);
			in.setPackage(context.getPackageName());
			in.putExtra("log", "收到PUSH透传消息,消息内容为:" + content);
			Log.i(TAG, "收到HW PUSH透传消息,消息内容为:" + content);
			context.sendBroadcast(in);
			
			if(gson==null){
				gson = new Gson();
			}
			HWAndXMPushInfo info = gson.fromJson(content, HWAndXMPushInfo.class);
			Log.i(TAG, "华为透传消息接收到的推送:info.getContent:"+info.getContent());
			// The content field is URL-decoded with the platform default charset before it is
			// parsed as XML, and the title is passed on unchanged. Any failure in parsing or
			// handling is caught and printed, and the method still returns false.
			AppUtils.doOnReceiverPushMessage(context,PushUtils.doOnBellParseXMLWithPull(URLDecoder.decode(info.getContent())), info.getTitle(), "华为透传消息接收到的推送!!!!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 默认为false，false表示当前push消息在onPushMsg接口处理后，会继续弹出通知栏消息；
		// true表示当前push消息在onPushMsg接口处理后，不会继续弹出通知栏消息
		return false;
	}

	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		// Only opened and button-click events cancel a notification; every event still logs the
		// pushMsg extra and is passed to the superclass.
		if(Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
			int notifyId = extras.getInt("pushNotifyId", 0);
			Intent in = new Intent();
			in.setAction(ACTION_UPDATEUI);
			in.setPackage(context.getPackageName());
			in.putExtra("log", "收到通知栏消息点击事件,notifyId:" + notifyId);
			context.sendBroadcast(in);
			// A missing pushNotifyId defaults to 0, and 0 skips the cancel.
			if(0 != notifyId){
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(null != manager){
					manager.cancel(notifyId);
				}
			}
		}
		String content = extras.getString("pushMsg");
		Log.w(TAG, "onEvent: " + content);
		super.onEvent(context, event, extras);
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		// Only reports the connection state; nothing is stored.
		Intent in = new Intent();
		in.setAction(ACTION_UPDATEUI);
		in.setPackage(context.getPackageName());
		in.putExtra("log", "Push连接状态为:" + pushState);
		Log.w(TAG, "onPushState: " + pushState);
		context.sendBroadcast(in);
	}
}
