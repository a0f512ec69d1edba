package com.belvilix.wecsee.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilix.R;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Small helpers for the account tests: typing, waiting for the API stand-in's answers (they come
 * back on the main looper) and reading the tip dialog.
 */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks a view as a person would, one click per frame: ButterKnife's listeners ignore a click
     * until the frame of the last one has passed (a static flag, re-set by a task on the main
     * looper). A test that ended right after a click leaves that flag down for the tests after it,
     * so it is put back first; the looper then runs the click's own re-set.
     */
    static void click(Activity activity, int id) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the server's answer");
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

    static Callable<Boolean> tipDialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tipDialogText() != null;
            }
        };
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent by which the activity started one of the given class (others, such as a permission request, are skipped). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("no " + type.getSimpleName() + " was started");
        return null;
    }
}
