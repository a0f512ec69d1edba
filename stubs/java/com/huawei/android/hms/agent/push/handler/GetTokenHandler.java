/*
 * Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent.push.handler.GetTokenHandler),
 * written for this project: the answer to HMSAgent.Push.getToken; rtnCode 0 = the token request
 * went out (the token itself arrives at the app's PushReceiver.onToken).
 */
package com.huawei.android.hms.agent.push.handler;

import com.huawei.hms.support.api.push.TokenResult;

public interface GetTokenHandler {
    void onResult(int rtnCode, TokenResult result);
}
