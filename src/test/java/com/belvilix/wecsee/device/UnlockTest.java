/*
 * Each test builds a DeviceFixture for one lock from a serial and a few settings strings, answers
 * a call on BellFaceTalkActivity, and runs the unlock round trip through unlockWith. Each test
 * then waits for the tip dialog that reports the result. The tests differ only in serial,
 * password, features and, in one case, the stored device type. The call screen and the password
 * screen are linked by hand: the intent the call starts is opened as its own activity, and that
 * activity's result is fed back to the call.
 */
package com.belvilix.wecsee.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvilix.R;
import com.belvilix.wecsee.activities.equipment.DeviceLockPwdActivity;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: during a call to a lock, the password typed in DeviceLockPwdActivity opens the door;
 * the three forms the password goes in (plain, Native.Encrypt for LOCKENCRYPT devices, the
 * keyword HMAC for wireless locks) and the length check before any of them.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoSurfaceView.class)
public class UnlockTest {
    /**
     * Held in a field, not a local, so tearDown still closes it after a failed assertion; it stays
     * null if a test throws before building it.
     */
    private DeviceFixture fixture;

    @After
    public void tearDown() {
        if (fixture != null) {
            fixture.close();
        }
    }

    /** Presses unlock on the call screen, types the password and hands it back to the call. */
    private void unlockWith(BellFaceTalkActivity call, String password) {
        // Fails here on a missing lock button, rather than later as a null started-activity record
        // on the next lines.
        assertEquals(View.VISIBLE, call.findViewById(R.id.iv_call_lock).getVisibility());
        click(call, R.id.iv_call_lock);
        // The same intent object is kept for receiveResult below, so the result matches the
        // request the call screen made.
        Intent asked = shadowOf(call).getNextStartedActivityForResult().intent;
        // Opened with the call's own intent, so the password screen gets whatever extras the call
        // put in it.
        Activity pwd = fixture.open(DeviceLockPwdActivity.class, asked);
        type(pwd, R.id.et_lock_pwd, password);
        click(pwd, R.id.btn_lock_pwd_ok);
        // Robolectric does not pass results between activities on its own; this hands the password
        // screen's result code and intent back to the call.
        shadowOf(call).receiveResult(asked, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
    }

    @Test
    public void rightPasswordOpensTheLockAndAWrongOneFails() throws Exception {
        fixture = new DeviceFixture("L200300400", "lock_password=246810", "features=");
        BellFaceTalkActivity call = fixture.answeredCall();
        // The wrong password goes first, so one answered call has to show the fail tip and then
        // still accept the right password.
        unlockWith(call, "135790");
        waitFor(tipDialogIs(call.getString(R.string.unlock_fail)));
        unlockWith(call, "246810");
        waitFor(tipDialogIs(call.getString(R.string.unlock_successful)));
    }

    @Test
    public void lockThatWantsItEncryptedIsOpenedWithNativeEncrypt() throws Exception {
        // The password matches the plain test; only the LOCKENCRYPT feature differs, so success
        // here means the encrypted form was accepted.
        fixture = new DeviceFixture("L200300401", "lock_password=246810", "features=LOCKENCRYPT");
        BellFaceTalkActivity call = fixture.answeredCall();
        unlockWith(call, "246810");
        waitFor(tipDialogIs(call.getString(R.string.unlock_successful)));
    }

    @Test
    public void wirelessLockIsOpenedWithTheKeywordHmac() throws Exception {
        // type "04" with "TZ" at 2..3 of the serial: the keyword and HMAC form
        fixture = new DeviceFixture("LMTZ300402", "lock_password=246810", "features=LOCKENCRYPT");
        // The stored device is deleted and saved again with devType 04, so the bound-equipment
        // store holds the new type before the call is answered.
        DeviceInfo device = fixture.storedDevice();
        device.setDevType("04");
        UserBindEquipment.getInstance().deleteBindEquipment(device.getSn());
        UserBindEquipment.getInstance().saveAndUpgradeData(device, null);
        BellFaceTalkActivity call = fixture.answeredCall();
        unlockWith(call, "111111");
        waitFor(tipDialogIs(call.getString(R.string.unlock_fail)));
        unlockWith(call, "246810");
        waitFor(tipDialogIs(call.getString(R.string.unlock_successful)));
    }

    @Test
    public void tooShortPasswordNeverReachesTheLock() throws Exception {
        // The lock's password equals the five digits typed, so the expected tip can only come from
        // the length check and not from a mismatch.
        fixture = new DeviceFixture("L200300403", "lock_password=12345");
        BellFaceTalkActivity call = fixture.answeredCall();
        unlockWith(call, "12345");
        // Read at once rather than through waitFor: the length check's tip is expected to be up as
        // soon as the click returns.
        assertEquals(call.getString(R.string.unlock_psw), tipDialogText());
    }
}
