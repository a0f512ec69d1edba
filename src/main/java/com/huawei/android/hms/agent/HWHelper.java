/*
 * Registers for and unregisters from HMS push, each only on a device that passes both the
 * manufacturer check and the EMUI API level check in Utils. register connects the agent with the
 * given activity and asks for a push token when the connect result is 0, while unregister deletes
 * the token last stored in HuaWeiPushReceiver.token.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;

/**
 * 华为登录与反注册工具类(工具类)
 */
public class HWHelper {
	private static String TAG = HWHelper.class.getSimpleName();

	public static void register(Activity activity) {
		// Registering needs API level 9 or higher, while unregister checks for level 11 or higher.
		if (Utils.isHuaWeiPhone() && Utils.isLevel(9)) {
			Log.w(TAG, "当前华为系统大于等于4.1,支持华为推送服务");
			// A null or finishing activity skips the connect, so no token is requested.
			if (activity != null && !activity.isFinishing()) {
				HMSAgent.connect(activity, new ConnectHandler() {
					/**
					 * 手机注册结果处理
					 * 
					 * @param rst
					 *            手机注册结果，rst=0表明注册成功，其它表明注册失败
					 */
					@Override
					public void onConnect(int rst) {
						Log.w(TAG, "初始化华为推送状态0为成功,其他都是失败: " + rst);
						if (rst == 0) {
							// 获取Token
							HMSAgent.Push.getToken(new GetTokenHandler() {
								@Override
								public void onResult(int rtnCode, TokenResult tokenRes) {
									// Only the return code is logged; the TokenResult itself is
									// not read here.
									Log.w(TAG, "获取华为推送Token响应值:" + rtnCode);
								}
							});
						} else {
							Log.d(TAG, "初始化华为推送失败了...");
						}
					}
				});
			}
		}
	}

	public static void unregister() {
		if (Utils.isHuaWeiPhone() && Utils.isLevel(11)) {
			try {
				// 删除Token
				HMSAgent.Push.deleteToken(HuaWeiPushReceiver.token);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
