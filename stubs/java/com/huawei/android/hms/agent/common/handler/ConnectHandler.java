/*
 * Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent.common.handler.ConnectHandler),
 * written for this project: the answer to HMSAgent.connect; rst 0 = connected.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
