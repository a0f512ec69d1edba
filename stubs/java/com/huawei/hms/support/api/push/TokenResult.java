/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push.TokenResult), written for
 * this project: the result object HMSAgent.Push.getToken hands to its GetTokenHandler. The token
 * itself reaches the app through its PushReceiver, as with the real service.
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
