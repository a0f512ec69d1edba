package com.belvilix.wecsee.activities.userinfo;

/**
 * 验证账号: only its result code stays, which LoginActivity reads; nothing starts the screen.
 */
public class VerifyAccountActivity {
    public static final int VERIFY_ACCOUNT_CODE = 801;
}
