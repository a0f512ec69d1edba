/*
 * Drives the add-device screens for a logged-in account: a scanned serial on AddEquipmentActivity,
 * a typed serial on EditEquipmentActivity, and a device kind picked on SelectDevTypeActivity.
 * openScanner and scan are package helpers that ShareDeviceTest also uses; scan hands text
 * straight to the CaptureFragment's onScanned, as if the camera had read it. A product account's
 * scan binds the device on the server and in the stored list, while an account with no product
 * model set is sent on to WiFiSettingActivity with the device type and serial as extras. Each test
 * builds a new DevicesFixture and stops its server afterwards.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.open;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.stored;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.SN;
import static org.junit.Assert.assertEquals;

/**
 * Adding a device: by its QR code (job 10), by its typed serial, and the device kind list (job 11).
 */
@RunWith(DeviceTestRunner.class)
public class AddDeviceTest {
    private DevicesFixture fx;

    @Before
    public void setUp() {
        fx = new DevicesFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** The scanner as DeviceFragment opens it once the camera is allowed. */
    static AddEquipmentActivity openScanner() {
        return open(AddEquipmentActivity.class, new Intent(app(), AddEquipmentActivity.class));
    }

    /** The camera reads a code. */
    static void scan(AddEquipmentActivity scanner, String text) {
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_code_container)).onScanned(text);
    }

    @Test
    public void scanBindsTheDeviceAtOnceForAProductAccount() throws Exception {
        // Marks the owner as a product account before logging in, which is what makes the scan
        // bind at once.
        fx.api.setProductModel(OWNER, "product");
        int userId = fx.logIn(OWNER);
        AddEquipmentActivity scanner = openScanner();
        scan(scanner, SN);
        // waitFor polls until the tip dialog shows the success text, since the binding answer
        // comes back asynchronously.
        waitFor(tipDialogIs(scanner.getString(R.string.success)));
        assertEquals(userId, fx.api.deviceRecord(SN).getOwnerId());
        // The stored copy marks the device as owned with getOwn() == 1.
        assertEquals(1, stored(SN).getOwn());
        // A second scan of the same serial on a new scanner is answered with the already-added
        // text instead of a second binding.
        scan(openScanner(), SN);
        waitFor(tipDialogIs(scanner.getString(R.string.add_device_already)));
    }

    @Test
    public void scanLeadsANewDeviceToTheWifiSetup() throws Exception {
        // No product model is set here, so the scan does not bind; the scanner finishes and hands
        // over to Wi-Fi setup.
        fx.logIn(OWNER);
        AddEquipmentActivity scanner = openScanner();
        scan(scanner, SN);
        waitFor(scanner::isFinishing);
        WiFiSettingActivity setting = next(WiFiSettingActivity.class);
        // The device type travels as a String extra, not an int.
        assertEquals("4", setting.getIntent().getStringExtra(WiFiSettingActivity.DEVICE_TYPE));
        assertEquals(SN, setting.getIntent().getStringExtra(WiFiSettingActivity.SCAN_EQUIPMENT_NAME));
    }

    @Test
    public void typedSerialIsCheckedThenLeadsToTheWifiSetup() throws Exception {
        fx.logIn(OWNER);
        // The print-id link is the way from the scanner to typing a serial by hand.
        click(openScanner(), R.id.tv_print_id);
        EditEquipmentActivity edit = next(EditEquipmentActivity.class);
        // An empty field is refused with a toast before anything is sent.
        click(edit, R.id.btn_ok);
        assertEquals(edit.getString(R.string.edit_isempty), ShadowToast.getTextOfLatestToast());
        // A serial in this form is refused with please_check_device_id; the fixture's serial is
        // then accepted.
        type(edit, R.id.et_info, "LMSD-0001");
        click(edit, R.id.btn_ok);
        assertEquals(edit.getString(R.string.please_check_device_id), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_info, SN);
        click(edit, R.id.btn_ok);
        waitFor(edit::isFinishing);
        WiFiSettingActivity setting = next(WiFiSettingActivity.class);
        assertEquals("4", setting.getIntent().getStringExtra(WiFiSettingActivity.DEVICE_TYPE));
    }

    @Test
    public void deviceKindLeadsToTheSetupItsTypeNames() throws Exception {
        fx.logIn(OWNER);
        Intent intent = new Intent(app(), SelectDevTypeActivity.class);
        // The "type" extra chooses the list of kinds; with 0, row 1 leads to WiFiInputActivity
        // carrying devType 1.
        SelectDevTypeActivity kinds = open(SelectDevTypeActivity.class, intent.putExtra("type", 0));
        click(row((RecyclerView) kinds.findViewById(R.id.recyclerView_dev_type), 1));
        assertEquals(1, next(WiFiInputActivity.class).getIntent().getIntExtra("devType", -1));
        // putExtra replaces the earlier "type" value in the same intent, so this opens the list
        // for type 1.
        kinds = open(SelectDevTypeActivity.class, intent.putExtra("type", 1));
        click(row((RecyclerView) kinds.findViewById(R.id.recyclerView_dev_type), 0));
        next(WiFiSettingActivity.class);
        // The kind chosen from the second list decides the text of the dialog WiFiSettingActivity
        // shows.
        assertEquals(app().getString(R.string.configure_info2), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_config_info)).getText().toString());
    }
}
