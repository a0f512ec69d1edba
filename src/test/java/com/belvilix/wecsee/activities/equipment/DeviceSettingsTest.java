/*
 * Exercises a bound device's details screen and the screens it leads to: rename, alarm contact,
 * device language, delete by owner, by partner and refused by the server, the lock's open password
 * and a lock user's alias. setUp binds the fixture serial to the owner on the server before any
 * login, so each test starts with a device the owner holds. Tests check both the server record
 * (fx.api.deviceRecord) and the phone's stored copy (stored) to show that a change reached both or
 * neither. details() rebuilds the intent the way the device list does, mixing the stored and
 * server values. The last test works on UserBindEquipment alone, with no screen.
 */
package com.belvilix.wecsee.activities.equipment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belvilix.R;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.belvilix.wecsee.activities.other.SelectDevLanguageActivity;
import com.belvilix.wecsee.amazon.CloudFixture;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.constant.HttpCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import standin.s3.S3Server;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.jpeg;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.open;
import static com.belvilix.wecsee.TestSupport.stored;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.PARTNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.SN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A bound device's details (job 14: rename, alarm contact, language, delete), its lock's open
 * password (job 16) and the name of a lock user (job 17).
 */
@RunWith(DeviceTestRunner.class)
public class DeviceSettingsTest {
    private DevicesFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new DevicesFixture();
        // The binding is made as the device would make it, so the owner's login finds the device
        // already listed.
        fx.api.bindFromDevice(SN, fx.api.userId(OWNER));
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** The details as DeviceFragment's settings button opens them, from the server's device list. */
    private DeviceInfoActivity details() {
        // Name, serial and ownership come from the phone's stored copy; contacts, address, phone,
        // alarm flag and language come from the server record.
        DeviceInfo info = stored(SN);
        DeviceInfo server = fx.api.deviceRecord(SN);
        Intent intent = new Intent(app(), DeviceInfoActivity.class);
        intent.putExtra("device_name", info.getEquipment_name());
        intent.putExtra("device_id", info.getSn());
        intent.putExtra("device_owner", info.getOwn());
        intent.putExtra("device_contacts", server.getContacts());
        intent.putExtra("device_address", server.getAddress());
        intent.putExtra("device_phone", server.getPhone());
        intent.putExtra("device_alarm_flag", server.getFlag());
        intent.putExtra("DEVICE_LANGUAGE", server.getLanguage());
        return open(DeviceInfoActivity.class, intent);
    }

    @Test
    public void ownerRenamesTheDevice() throws Exception {
        fx.logIn(OWNER);
        DeviceInfoActivity details = details();
        // The device row opens the rename screen.
        click(details, R.id.rl_device);
        EditDeviceNameActivity edit = next(EditDeviceNameActivity.class);
        type(edit, R.id.et_info, "Front door");
        click(edit, R.id.btn_ok);
        waitFor(edit::isFinishing);
        // The new name is checked on the stored copy, the one the device list shows.
        assertEquals("Front door", stored(SN).getEquipment_name());
    }

    @Test
    public void alarmContactIsCheckedThenSent() throws Exception {
        fx.logIn(OWNER);
        DeviceInfoActivity details = details();
        // The convenient-alarm row opens a dialog with name, mobile and address fields.
        click(details, R.id.icv_convenient_alarm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Olga");
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("13812345678");
        ((EditText) dialog.findViewById(R.id.et_address)).setText("Main");
        // The address "Main" is refused with a toast and the dialog stays open, so nothing is sent
        // until all fields pass.
        click(dialog.findViewById(R.id.tv_open));
        assertEquals(details.getString(R.string.deviceSetting_alarm_input_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_address)).setText("12 Main Street");
        click(dialog.findViewById(R.id.tv_open));
        // Only a valid contact closes the details screen.
        waitFor(details::isFinishing);
        DeviceInfo server = fx.api.deviceRecord(SN);
        // The server record now carries flag 1 along with the sent phone and address.
        assertEquals(1, server.getFlag());
        assertEquals("13812345678", server.getPhone());
        assertEquals("12 Main Street", server.getAddress());
    }

    @Test
    public void ownerSetsTheDeviceLanguage() throws Exception {
        fx.logIn(OWNER);
        DeviceInfoActivity details = details();
        // The language row opens SelectDevLanguageActivity; picking English finishes it once the
        // server has the change.
        click(details, R.id.dev_language_layout);
        SelectDevLanguageActivity language = next(SelectDevLanguageActivity.class);
        click(language, R.id.cb_dev_language_en);
        waitFor(language::isFinishing);
        assertEquals("en", fx.api.deviceRecord(SN).getLanguage());
    }

    @Test
    public void ownerDeletesTheDevice() throws Exception {
        fx.logIn(OWNER);
        DeviceInfoActivity details = details();
        click(details, R.id.btn_delete);
        // The delete asks for confirmation in a dialog first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(details::isFinishing);
        // A delete by the owner removes the server record and the stored copy.
        assertNull(fx.api.deviceRecord(SN));
        assertNull(stored(SN));
    }

    @Test
    public void aRefusedDeleteKeepsTheDeviceAndItsPictures() throws Exception {
        // A private S3 server for this test only; the finally block stops it even when an
        // assertion fails.
        S3Server s3 = S3Server.start(0);
        try {
            // Points the account's cloud storage at the local S3 server, so any picture removal
            // would show up in its keys.
            fx.api.setCloud(CloudFixture.BUCKET, "id", "key", "http://127.0.0.1:" + s3.port(), "cn-north-1");
            fx.logIn(OWNER);
            // A picture key under the device serial and today's date, put there before the delete
            // is tried.
            String picture = SN + "/" + today() + "/12000011.jpg";
            s3.put(CloudFixture.BUCKET, picture, jpeg(0), Collections.<String, String>emptyMap());
            DeviceInfoActivity details = details();
            // meanwhile the device was reset and bound by another account
            fx.api.bindFromDevice(SN, fx.api.userId(PARTNER));
            click(details, R.id.btn_delete);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
            // The refusal is shown as the toast text HttpCode gives for NOT_DEVICE_OWNER.
            waitFor(toastIs(HttpCode.getInstance(details).getCodeString(HttpCode.NOT_DEVICE_OWNER)));
            // After the refusal the screen stays, the stored copy stays and the single picture is
            // still in the bucket.
            assertFalse(details.isFinishing());
            assertEquals(SN, stored(SN).getSn());
            assertEquals(Collections.singletonList(picture), s3.keys(CloudFixture.BUCKET));
        } finally {
            s3.stop();
        }
    }

    @Test
    public void partnerDeletesOnlyItsShare() throws Exception {
        fx.logIn(OWNER);
        // The owner shares the device through the share screen first; only then does the partner
        // log in and open the details.
        ShareDeviceTest.addPartner(PARTNER);
        fx.logIn(PARTNER);
        DeviceInfoActivity details = details();
        click(details, R.id.btn_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(details::isFinishing);
        // A partner's delete removes just its share: the partner list empties while the owner
        // keeps the device on the server.
        assertEquals(Collections.<String>emptyList(), fx.api.partnersOf(SN));
        assertEquals(fx.api.userId(OWNER), fx.api.deviceRecord(SN).getOwnerId());
        // The partner's stored copy is gone even though the device itself remains.
        assertNull(stored(SN));
    }

    @Test
    public void lockPasswordChangesOnTheServerAndInTheLocalList() throws Exception {
        fx.logIn(OWNER);
        // as DeviceInfoActivity's lock password row starts it, with the stored binding
        Intent intent = new Intent(app(), ModifyLockPasswordActivity.class)
                .putExtra(ModifyLockPasswordActivity.BINDING_ID, stored(SN).getBindingId())
                .putExtra(ModifyLockPasswordActivity.DEVICE_SN, SN);
        // Opened with the stored binding id and the serial, as the details screen's password row
        // does.
        ModifyLockPasswordActivity modify = open(ModifyLockPasswordActivity.class, intent);
        click(modify, R.id.btn_ok);
        // An empty password is refused with a toast before any request.
        assertEquals(modify.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_info, "654321");
        click(modify, R.id.btn_ok);
        waitFor(tipDialogIs(modify.getString(R.string.modify_success)));
        // The new key is checked on both sides: the server record and the stored copy.
        assertEquals("654321", fx.api.deviceRecord(SN).getAppUnlockKey());
        assertEquals("654321", stored(SN).getAppUnlockKey());
        // the alerts go on: the push service keeps running
        assertNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    public void lockUserGetsItsName() throws Exception {
        fx.logIn(OWNER);
        // a lock user row (LockUserAdapter / the message rows) holds these extras
        Intent intent = new Intent(app(), EditLockUserActivity.class)
                .putExtra(EditLockUserActivity.LOCK_NAME, "Alice").putExtra(EditLockUserActivity.EQUIPMENT_SN, SN);
        // The LOCK_NAME extra prefills the field with the current name.
        EditLockUserActivity edit = open(EditLockUserActivity.class, intent);
        assertEquals("Alice", ((EditText) edit.findViewById(R.id.et_info)).getText().toString());
        // This 17-character name is refused with the please_check_device_id toast.
        type(edit, R.id.et_info, "A name of sixteen");
        click(edit, R.id.btn_ok);
        assertEquals(edit.getString(R.string.please_check_device_id), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_info, "Grandma");
        click(edit, R.id.btn_ok);
        waitFor(edit::isFinishing);
        // The server keeps the alias keyed by the lock's original name, so the lookup uses
        // "Alice".
        assertEquals("Grandma", fx.api.alias(SN, "Alice"));
    }

    @Test
    public void localChangesTouchOnlyTheirOwnDevice() {
        DeviceInfo a = new DeviceInfo("LMSD0000000001");
        DeviceInfo b = new DeviceInfo("LMSD0000000002");
        a.setAppUnlockKey("123456");
        b.setAppUnlockKey("123456");
        // Two stored devices with the same key, so a change that reached both would show up in b.
        UserBindEquipment.getInstance().upgradeDeviceInfo(Arrays.asList(a, b));
        // upgradeData returns true when a's field held the expected old value and was changed.
        assertTrue(UserBindEquipment.getInstance().upgradeData(a.getSn(), "appUnlockKey", "123456", "654321"));
        UserBindEquipment.getInstance().saveAndUpgradeData(a, "Gate");
        assertEquals("654321", stored(a.getSn()).getAppUnlockKey());
        // Device b keeps its old key and a null name, so each change touched only the device with
        // the given serial.
        assertEquals("123456", stored(b.getSn()).getAppUnlockKey());
        assertEquals("Gate", stored(a.getSn()).getEquipment_name());
        assertNull(stored(b.getSn()).getEquipment_name());
    }
}
