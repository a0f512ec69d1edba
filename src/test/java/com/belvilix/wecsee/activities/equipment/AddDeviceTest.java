package com.belvilix.wecsee.activities.equipment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.SN;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.click;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.dialogIs;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.finishing;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.next;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.open;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.stored;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.type;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.waitFor;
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
        return open(AddEquipmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddEquipmentActivity.class));
    }

    /** The camera reads a code. */
    static void scan(AddEquipmentActivity scanner, String text) {
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_code_container)).onScanned(text);
    }

    @Test
    public void scanBindsTheDeviceAtOnceForAProductAccount() throws Exception {
        fx.api.setProductModel(OWNER, "product");
        int userId = fx.logIn(OWNER);
        AddEquipmentActivity scanner = openScanner();
        scan(scanner, SN);
        waitFor(dialogIs(scanner.getString(R.string.success)));
        assertEquals(userId, fx.api.deviceRecord(SN).getOwnerId());
        assertEquals(1, stored(SN).getOwn());
    }

    @Test
    public void scanLeadsANewDeviceToTheWifiSetup() throws Exception {
        fx.logIn(OWNER);
        AddEquipmentActivity scanner = openScanner();
        scan(scanner, SN);
        waitFor(finishing(scanner));
        WiFiSettingActivity setting = next(scanner, WiFiSettingActivity.class);
        assertEquals("4", setting.getIntent().getStringExtra(WiFiSettingActivity.DEVICE_TYPE));
        assertEquals(SN, setting.getIntent().getStringExtra(WiFiSettingActivity.SCAN_EQUIPMENT_NAME));
    }

    @Test
    public void typedSerialIsCheckedThenLeadsToTheWifiSetup() throws Exception {
        fx.logIn(OWNER);
        AddEquipmentActivity scanner = openScanner();
        click(scanner, R.id.tv_print_id);
        EditEquipmentActivity edit = next(scanner, EditEquipmentActivity.class);
        click(edit, R.id.btn_ok);
        assertEquals(edit.getString(R.string.edit_isempty), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_info, "LMSD-0001");
        click(edit, R.id.btn_ok);
        assertEquals(edit.getString(R.string.please_check_device_id), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_info, SN);
        click(edit, R.id.btn_ok);
        waitFor(finishing(edit));
        WiFiSettingActivity setting = next(edit, WiFiSettingActivity.class);
        assertEquals("4", setting.getIntent().getStringExtra(WiFiSettingActivity.DEVICE_TYPE));
    }

    @Test
    public void deviceKindLeadsToTheSetupItsTypeNames() throws Exception {
        fx.logIn(OWNER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDevTypeActivity.class);
        SelectDevTypeActivity kinds = open(SelectDevTypeActivity.class, intent.putExtra("type", 0));
        pickRow(kinds, 1);
        assertEquals(1, next(kinds, WiFiInputActivity.class).getIntent().getIntExtra("devType", -1));
        kinds = open(SelectDevTypeActivity.class, intent.putExtra("type", 1));
        pickRow(kinds, 0);
        next(kinds, WiFiSettingActivity.class);
    }

    private static void pickRow(SelectDevTypeActivity kinds, int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) kinds.findViewById(R.id.recyclerView_dev_type);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
