/*
 * Drives SelectShareTypeActivity and the screens around it, with setUp binding the fixture serial
 * to the owner and logging the owner in. One test reads the share QR code's text off the dialog's
 * image, logs in as the partner and feeds that text to AddDeviceTest's scanner helper. The other
 * adds a partner by account through EditEquipmentActivity, finds the partner in the details
 * screen's user list and on the share screen, then removes it there. addPartner is package-visible
 * so DeviceSettingsTest can share a device too; it returns the share screen's controller so a
 * caller can pause and resume that screen later.
 */
package com.belvilix.wecsee.activities.equipment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belvilix.R;
import com.belvilix.wecsee.device.DeviceTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.open;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.rows;
import static com.belvilix.wecsee.TestSupport.started;
import static com.belvilix.wecsee.TestSupport.stored;
import static com.belvilix.wecsee.TestSupport.text;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.PARTNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.SN;
import static org.junit.Assert.assertEquals;

/**
 * Sharing a device (job 15): the share QR code that a partner scans, a partner added by account,
 * the partner list and removing a partner.
 */
@RunWith(DeviceTestRunner.class)
public class ShareDeviceTest {
    private DevicesFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new DevicesFixture();
        // The device is on the server under the owner before the owner logs in, so the share
        // screens have something to share.
        fx.api.bindFromDevice(SN, fx.api.userId(OWNER));
        fx.logIn(OWNER);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** The share screen as DeviceFragment's share button opens it. */
    private static ActivityController<SelectShareTypeActivity> shareScreen() {
        Intent intent = new Intent(app(), SelectShareTypeActivity.class);
        // setup() takes the screen through create, start and resume; the controller is returned so
        // callers can pause and resume it.
        return Robolectric.buildActivity(SelectShareTypeActivity.class, intent.putExtra("device_info", SN)).setup();
    }

    @Test
    public void partnerScansTheShareCodeAndGetsTheDevice() throws Exception {
        click(shareScreen().get(), R.id.iv_qr_code);
        // The QR dialog may appear only after a delay, so the wait checks both that a dialog
        // exists and that it holds the QR view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_qr) != null);
        // The code is decoded from the image's pixels, so the test uses exactly what a partner's
        // camera would read.
        String text = DevicesFixture.qrText((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_qr));

        // From here on the phone acts as the partner.
        fx.logIn(PARTNER);
        AddEquipmentActivity scanner = AddDeviceTest.openScanner();
        AddDeviceTest.scan(scanner, text);
        waitFor(scanner::isFinishing);
        // The partner's stored copy is marked as not owned, and the server lists the partner as
        // the only one.
        assertEquals(0, stored(SN).getOwn());
        assertEquals(Collections.singletonList(PARTNER), fx.api.partnersOf(SN));
    }

    @Test
    public void ownerAddsListsAndRemovesAPartner() throws Exception {
        ActivityController<SelectShareTypeActivity> controller = addPartner(PARTNER);
        SelectShareTypeActivity share = controller.get();
        assertEquals(Collections.singletonList(PARTNER), fx.api.partnersOf(SN));

        // the partner list from the owner's device details
        Intent intent = new Intent(app(), DeviceInfoActivity.class).putExtra("device_id", SN);
        // device_owner 1 is what makes the user-query section visible.
        DeviceInfoActivity details = open(DeviceInfoActivity.class, intent.putExtra("device_owner", 1));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_query_user).getVisibility());
        click(details, R.id.icv_share_device);
        // The share row starts the share screen with the serial as its DEVICE_INFO extra.
        assertEquals(SN, started(SelectShareTypeActivity.class).getStringExtra(SelectShareTypeActivity.DEVICE_INFO));
        click(details, R.id.icv_check_user);
        ShareEquipmentActivity users = next(ShareEquipmentActivity.class);
        RecyclerView shared = (RecyclerView) users.findViewById(R.id.share_recyclerview);
        rows(shared, 1);
        // The details screen's user list shows the partner as its single row.
        assertEquals(PARTNER, text(shared, 0, R.id.tv_user_name));

        // The share screen was opened before the partner was added; pausing and resuming it is
        // what lets its partner list show the new entry.
        controller.pause().resume();
        RecyclerView partners = (RecyclerView) share.findViewById(R.id.share_user_recyclerView);
        rows(partners, 1);
        assertEquals(PARTNER, text(partners, 0, R.id.tv_user_name));
        // Tapping the partner row asks for confirmation; confirming removes the share, which the
        // wait watches for on the server.
        click(row(partners, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(() -> fx.api.partnersOf(SN).isEmpty());
    }

    /** The owner shares the device with an account (the share screen's "add a user"). */
    static ActivityController<SelectShareTypeActivity> addPartner(String account) throws Exception {
        ActivityController<SelectShareTypeActivity> controller = shareScreen();
        // The add-a-user icon opens EditEquipmentActivity for typing an account.
        click(controller.get(), R.id.iv_share_user);
        EditEquipmentActivity edit = next(EditEquipmentActivity.class);
        click(edit, R.id.btn_ok);
        // An empty field is refused with a toast before anything is sent.
        assertEquals(edit.getString(R.string.edit_isempty), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_info, account);
        click(edit, R.id.btn_ok);
        // The edit screen finishing is taken as the share having been made.
        waitFor(edit::isFinishing);
        return controller;
    }
}
