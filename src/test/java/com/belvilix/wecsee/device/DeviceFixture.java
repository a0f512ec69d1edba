package com.belvilix.wecsee.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.Native;
import com.application.bean.PushInfo;
import com.belvilix.R;
import com.belvilix.wecsee.StartTest;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.model.UserBindEquipment;
import com.belvilix.wecsee.utils.AppUtils;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.api.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device tests share: the API stand-in with a user who owns one device, the device
 * stand-in (libnative) set up as that device through its knob file, the login that fills the
 * local device list, and helpers to wait for the device's answers (they come back on the main
 * looper). Tests that call Native keep Robolectric's default configuration: libnative loads once
 * per JVM, into one sandbox.
 */
final class DeviceFixture {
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
        clickable();
        api = ApiServer.start(0);
        AccountConfig.setUserSelectAddress(api.baseUrl());
        int userId = api.addUser(ACCOUNT, PASSWORD);
        api.bindFromDevice(sn, userId, 1L);
        String[] all = new String[knobs.length + 3];
        all[0] = "reset=1";
        all[1] = "did=DID-" + sn;
        all[2] = "sn=" + sn;
        System.arraycopy(knobs, 0, all, 3, knobs.length);
        deviceKnobs(all);
        logIn();
    }

    /**
     * ButterKnife drops a click while the re-enabling of its last one is still queued on the main
     * looper; Robolectric empties the looper between tests, so a test that ended right after a
     * click would leave every later click dropped. Re-enable them.
     */
    static void clickable() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Writes a new knob file and points the device stand-in at it (read at its next InitP2P/Connect). */
    static void deviceKnobs(String... lines) throws IOException {
        File file = File.createTempFile("device-standin", ".conf");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        for (String line : lines) {
            out.write(line + "\n");
        }
        out.close();
        System.setProperty("device.standin.config", file.getAbsolutePath());
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    private void logIn() throws Exception {
        final Activity login = StartTest.startLauncher();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // the home screen and the permission request it opened are not part of these tests
        while (shadowOf(login).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The device as the login stored it in the local list. */
    DeviceInfo storedDevice() {
        for (DeviceInfo info : UserBindEquipment.getInstance().queryAllBindEquipment()) {
            if (sn.equals(info.getSn())) {
                return info;
            }
        }
        fail("the login did not store " + sn);
        return null;
    }

    /** The door push's content as AppUtils hands it to the call screen (devDID as the server sends it). */
    PushInfo doorPush() {
        PushInfo push = new PushInfo();
        push.setDevId(sn);
        push.setDevName("Front door");
        push.setDevDID(storedDevice().getDid());
        push.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
        return push;
    }

    /** A door push (type 50) opens the call screen with the push, as AppUtils does. */
    BellFaceTalkActivity ring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushInfo push = doorPush();
        AppUtils.doOnReceiverPushMessage(app, push, "50", push.getTime());
        return open(BellFaceTalkActivity.class, shadowOf(app).getNextStartedActivity());
    }

    static Callable<Boolean> ringing() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_face_time_answer) != null;
            }
        };
    }

    /** Rings, answers and waits until the device's configuration and battery were read. */
    BellFaceTalkActivity answeredCall() throws Exception {
        BellFaceTalkActivity call = ring();
        waitFor(ringing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_face_time_answer).performClick();
        waitFor(visible(call.findViewById(R.id.iv_battery)));
        return call;
    }

    static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Creates, starts and resumes the activity of the intent; it is destroyed in close(). */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertTrue("started " + intent.getComponent().getClassName(),
                type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The activity that from started last, opened. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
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

    /** Runs the main looper until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the main looper run for about ms. */
    static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text of the tip dialog on screen, or null. */
    static String tipDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView note = (TextView) dialog.findViewById(R.id.tv_dialog_note);
        return note == null ? null : note.getText().toString();
    }

    static Callable<Boolean> tipDialogIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(tipDialogText());
            }
        };
    }
}
