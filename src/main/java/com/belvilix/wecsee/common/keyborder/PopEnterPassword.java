package com.belvilix.wecsee.common.keyborder;

/**
 * The password pop-up the call screen once used for unlocking; the unlock now goes through
 * DeviceLockPwdActivity, and the call screen only keeps a field of this type.
 */
public class PopEnterPassword {
}
