package com.belvilix.wecsee.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.application.Native;
import com.application.commands.DevHelper;
import com.application.bean.PushInfo;
import com.belvilix.R;
import com.belvilix.wecsee.TestSupport;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.utils.AppUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.utils.EncryptionUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device tests share: the API stand-in with a user who owns one device, the device
 * stand-in (libnative) set up as that device through its knob file, the login that fills the
 * local device list, and the call screen that a door push opens. Tests that call Native run under
 * DeviceTestRunner: libnative loads once per JVM.
 */
public final class DeviceFixture {
    static final String ACCOUNT = "dora@example.com";
    static final String PASSWORD = "secret12";

    final ApiServer api;
    final String sn;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Starts the API stand-in, binds sn to a new user, makes the device stand-in that device from
     * its defaults (did "DID-" + sn as the API stand-in hands it out, plus the extra knobs) and
     * logs in.
     */
    DeviceFixture(String sn, String... knobs) throws Exception {
        this.sn = sn;
        api = TestSupport.startApi();
        api.bindFromDevice(sn, api.addUser(ACCOUNT, PASSWORD));
        String[] all = new String[knobs.length + 3];
        all[0] = "reset=1";
        all[1] = "did=DID-" + sn;
        all[2] = "sn=" + sn;
        System.arraycopy(knobs, 0, all, 3, knobs.length);
        deviceKnobs(all);
        TestSupport.logIn(ACCOUNT, PASSWORD);
    }

    /** Writes a new knob file and points the device stand-in at it (read at its next InitP2P/Connect). */
    public static void deviceKnobs(String... lines) throws IOException {
        File file = File.createTempFile("device-standin", ".conf");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        for (String line : lines) {
            out.write(line + "\n");
        }
        out.close();
        System.setProperty("device.standin.config", file.getAbsolutePath());
    }

    /** The device as the login stored it in the local list. */
    DeviceInfo storedDevice() {
        DeviceInfo device = TestSupport.stored(sn);
        assertNotNull("the login did not store " + sn, device);
        return device;
    }

    /** A door push (type 50) opens the call screen with the push, as AppUtils does (devDID as the server sends it). */
    BellFaceTalkActivity ring() throws Exception {
        PushInfo push = new PushInfo();
        push.setDevId(sn);
        push.setDevName("Front door");
        push.setDevDID(storedDevice().getDid());
        push.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
        AppUtils.doOnReceiverPushMessage(TestSupport.app(), push, "50", push.getTime());
        return next(BellFaceTalkActivity.class);
    }

    static Callable<Boolean> ringing() {
        return () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_face_time_answer) != null;
        };
    }

    /**
     * Rings, answers and waits until the device's configuration and battery were read and the
     * call's controls, which come from the local device list, are up.
     */
    BellFaceTalkActivity answeredCall() throws Exception {
        BellFaceTalkActivity call = ring();
        waitFor(ringing());
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_face_time_answer));
        View battery = call.findViewById(R.id.iv_battery);
        View controls = call.findViewById(R.id.ll_bell_face_end);
        waitFor(() -> battery.getVisibility() == View.VISIBLE && controls.getVisibility() == View.VISIBLE);
        return call;
    }

    /** Creates, starts and resumes the activity of the intent; it is destroyed in close(). */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The latest started activity of that class, opened. */
    <T extends Activity> T next(Class<T> type) {
        return open(type, TestSupport.started(type));
    }

    /** Destroys what was opened (newest first), closes every device session and stops the server. */
    void close() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the test
            }
        }
        Native.DeInitP2P();
        api.stop();
    }

    /** A session with the device, opened through Native as the call screen opens it. */
    int session() {
        DeviceInfo device = storedDevice();
        Native.InitP2P(EncryptionUtils.Decrypt(device.getInitString()));
        int session = Native.Connect(EncryptionUtils.Decrypt(device.getDid()));
        assertTrue("no session", session > 0);
        return session;
    }

    /** Whether some thread runs the body of an Observable that the DevHelper method made. */
    static boolean running(String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(DevHelper.class.getName()) && frame.getMethodName().contains("$" + method + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the main looper run for about ms of real time (the device answers on its own threads). */
    static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
