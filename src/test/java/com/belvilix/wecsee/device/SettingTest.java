package com.belvilix.wecsee.device;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.activities.notify.DeviceRecordActivity;
import com.belvilix.wecsee.activities.notify.SettingActivity;
import com.ylst.customseekbar.CustomSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: the settings screen of a live call changes the device and reads its state back; the
 * firmware check compares the API server's version with the device's.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoSurfaceView.class)
public class SettingTest {
    private DeviceFixture fixture;

    @After
    public void tearDown() {
        if (fixture != null) {
            fixture.close();
        }
    }

    /** Opens the settings from the call's toolbar and waits for the device's configuration. */
    private SettingActivity openSettings(BellFaceTalkActivity call) throws Exception {
        click(call, R.id.ll_right_title);
        SettingActivity settings = fixture.next(SettingActivity.class);
        TextView version = (TextView) settings.findViewById(R.id.tv_version);
        // An empty version means the configuration has not been read yet, and the other controls
        // would still show their defaults.
        waitFor(() -> version.getText().length() > 0);
        return settings;
    }

    /** How many times a loading dialog was shown. */
    private static long loadings() {
        // getShownDialogs holds every dialog shown so far, closed ones too, so this count only
        // grows; a loading dialog is one that has the tv_message view.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.tv_message) != null).count();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void settingsChangeTheDeviceAndReadBack() throws Exception {
        // The device reports these two versions, which the screen displays on the next two lines.
        fixture = new DeviceFixture("D300400500", "version=LMS_V2.1.05", "mcu_version=MCU_V1.03");
        BellFaceTalkActivity call = fixture.answeredCall();
        SettingActivity settings = openSettings(call);
        // The LMS_V prefix becomes FW_ on screen.
        assertEquals("FW_2.1.05", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("MCU_V1.03", ((TextView) settings.findViewById(R.id.mcu_version)).getText().toString());
        // a door phone (type 1) has the tamper alarm
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_tamper).getVisibility());

        // The starting states are read rather than assumed, so the test holds whatever the device
        // reports first, and later expects the opposite.
        boolean infrared = checked(settings, R.id.sb_infra_red);
        boolean tamper = checked(settings, R.id.sb_tamper);
        click(settings, R.id.sb_infra_red);
        View infraredLevels = settings.findViewById(R.id.rl_infra);
        // The infrared levels row shows when infrared has just been turned on and hides when it
        // has been turned off.
        int shown = infrared ? View.GONE : View.VISIBLE;
        waitFor(() -> infraredLevels.getVisibility() == shown);
        click(settings, R.id.sb_tamper);
        DeviceFixture.idleFor(300);
        CustomSeekBar volume = (CustomSeekBar) settings.findViewById(R.id.csk_volume);
        volume.setProgress(17); // -20 + 17 = -3
        SeekBar.OnSeekBarChangeListener touch = shadowOf(volume).getOnSeekBarChangeListener();
        // setProgress simulates no touch, so the screen's own listener is called to send the
        // volume to the device.
        touch.onStopTrackingTouch(volume);
        DeviceFixture.idleFor(300);
        click(settings, R.id.uiv_lcd_rotate);
        waitFor(toastIs(settings.getString(R.string.rotated_ok)));
        // the loading shows again for the pairing, after the rotation's closed
        long loadings = loadings();
        click(settings, R.id.rl_pair);
        waitFor(toastIs(settings.getString(R.string.success)));
        // Exactly one more loading dialog: the pairing's own, shown after the rotation's.
        assertEquals(loadings + 1, loadings());
        // Closing this screen makes the next openSettings read the configuration from the device
        // afresh.
        settings.finish();

        // what the device now reports
        SettingActivity again = openSettings(call);
        assertEquals(!infrared, checked(again, R.id.sb_infra_red));
        assertEquals(!tamper, checked(again, R.id.sb_tamper));
        // The bar stores volume + 20, so progress 17 reads back as -3.
        assertEquals(-3, ((CustomSeekBar) again.findViewById(R.id.csk_volume)).getProgress() - 20);

        // the SD recordings row hands the recordings screen what it connects with
        DeviceFixture.idleFor(100);
        click(again, R.id.uiv_check_sd);
        // The wait peeks so the intent stays in place; the next line then takes it.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent sd = shadowOf(again).getNextStartedActivity();
        assertEquals(DeviceRecordActivity.class.getName(), sd.getComponent().getClassName());
        // The row passes on the init string and did as stored, which the recordings screen needs
        // to connect.
        assertEquals(fixture.storedDevice().getInitString(), sd.getStringExtra(DeviceRecordActivity.DEVICE_RECORD_INIT_STRING));
        assertEquals(fixture.storedDevice().getDid(), sd.getStringExtra(DeviceRecordActivity.DEVICE_RECORD_DID));
    }

    @Test
    public void firmwareUpgradesOnlyWhenTheServerHasANewerVersion() throws Exception {
        // The device is configured to move to LMS_V2.1.06 when it is told to upgrade.
        fixture = new DeviceFixture("D300400501", "version=LMS_V2.1.05", "mcu_version=MCU_V1.03",
                "upgrade_to=LMS_V2.1.06", "battery=85");
        BellFaceTalkActivity call = fixture.answeredCall();
        SettingActivity settings = openSettings(call);

        // the API stand-in's own versions are not newer
        click(settings, R.id.uiv_firmware);
        waitFor(toastIs(settings.getString(R.string.device_is_already_the_latest_version)));

        // Now the server names 2.1.06, which parseVersion ranks above the device's 2.1.05, while
        // the MCU version is the same.
        fixture.api.setDeviceVersion(fixture.sn, "LMS_V2.1.06.bin", "MCU_V1.03.bin");
        click(settings, R.id.uiv_firmware);
        waitFor(tipDialogIs(settings.getString(R.string.firmware_update_has_new_version)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(tipDialogIs(settings.getString(R.string.device_update_success)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(settings.isFinishing());
        // Success finishes the screen with UPGRADE_SUCCESSFUL, which the screen that opened it
        // receives.
        assertEquals(SettingActivity.UPGRADE_SUCCESSFUL, shadowOf(settings).getResultCode());

        // the device now runs the server's version; an MCU upgrade restarts the device and the
        // result comes over the reconnection
        DeviceFixture.deviceKnobs("mcu_upgrade_to=MCU_V1.04");
        SettingActivity again = openSettings(fixture.answeredCall());
        // The device now reports the version it upgraded to.
        assertEquals("FW_2.1.06", ((TextView) again.findViewById(R.id.tv_version)).getText().toString());
        fixture.api.setDeviceVersion(fixture.sn, "LMS_V2.1.06.bin", "MCU_V1.04.bin");
        click(again, R.id.uiv_firmware);
        waitFor(tipDialogIs(again.getString(R.string.firmware_update_has_new_version)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // the user looks at another screen meanwhile and comes back
        Instrumentation user = new Instrumentation();
        // Stopping and resuming the screen while the upgrade runs checks that its result still
        // shows when the user comes back.
        user.callActivityOnStop(again);
        user.callActivityOnResume(again);
        waitFor(500, tipDialogIs(again.getString(R.string.device_update_success)));
    }
}
