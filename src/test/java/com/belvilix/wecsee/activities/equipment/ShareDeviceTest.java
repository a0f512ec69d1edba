package com.belvilix.wecsee.activities.equipment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.belvilix.wecsee.activities.equipment.DevicesFixture.OWNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.PARTNER;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.SN;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.click;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.finishing;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.next;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.open;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.stored;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.type;
import static com.belvilix.wecsee.activities.equipment.DevicesFixture.waitFor;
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
        fx.api.bindFromDevice(SN, fx.api.userId(OWNER), 1L);
        fx.logIn(OWNER);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** The share screen as DeviceFragment's share button opens it. */
    private static ActivityController<SelectShareTypeActivity> shareScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectShareTypeActivity.class);
        return Robolectric.buildActivity(SelectShareTypeActivity.class, intent.putExtra("device_info", SN)).setup();
    }

    @Test
    public void partnerScansTheShareCodeAndGetsTheDevice() throws Exception {
        SelectShareTypeActivity share = shareScreen().get();
        click(share, R.id.iv_qr_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_qr) != null;
            }
        });
        Bitmap code = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        fx.logIn(PARTNER);
        AddEquipmentActivity scanner = AddDeviceTest.openScanner();
        AddDeviceTest.scan(scanner, text);
        waitFor(finishing(scanner));
        assertEquals(0, stored(SN).getOwn());
        assertEquals(Collections.singletonList(PARTNER), fx.api.partnersOf(SN));
    }

    @Test
    public void ownerAddsListsAndRemovesAPartner() throws Exception {
        ActivityController<SelectShareTypeActivity> controller = addPartner(PARTNER);
        SelectShareTypeActivity share = controller.get();
        assertEquals(Collections.singletonList(PARTNER), fx.api.partnersOf(SN));

        // the partner list as DeviceInfoActivity's "shared users" row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareEquipmentActivity.class);
        final ShareEquipmentActivity users = open(ShareEquipmentActivity.class, intent.putExtra("EQUIPMENT_SN", SN));
        waitFor(rowShows(users, R.id.share_recyclerview, PARTNER));

        controller.pause().resume();
        waitFor(rowShows(share, R.id.share_user_recyclerView, PARTNER));
        WifiSetupTest.pickRow((RecyclerView) share.findViewById(R.id.share_user_recyclerView), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fx.api.partnersOf(SN).isEmpty();
            }
        });
    }

    /** The owner shares the device with an account (the share screen's "add a user"). */
    static ActivityController<SelectShareTypeActivity> addPartner(String account) throws Exception {
        ActivityController<SelectShareTypeActivity> controller = shareScreen();
        click(controller.get(), R.id.iv_share_user);
        EditEquipmentActivity edit = next(controller.get(), EditEquipmentActivity.class);
        click(edit, R.id.btn_ok);
        assertEquals(edit.getString(R.string.edit_isempty), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_info, account);
        click(edit, R.id.btn_ok);
        waitFor(finishing(edit));
        return controller;
    }

    private static Callable<Boolean> rowShows(final android.app.Activity activity, final int list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView view = (RecyclerView) activity.findViewById(list);
                view.measure(0, 0);
                view.layout(0, 0, 720, 1280);
                RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(0);
                TextView name = row == null ? null : (TextView) row.itemView.findViewById(R.id.tv_user_name);
                return name != null && text.equals(name.getText().toString());
            }
        };
    }
}
