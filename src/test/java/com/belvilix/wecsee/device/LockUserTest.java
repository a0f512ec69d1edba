package com.belvilix.wecsee.device;

import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.application.bean.LockUser;
import com.belvilix.R;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.activities.notify.LockUserManagerAddActivity;
import com.belvilix.wecsee.activities.notify.LockUserManagerDeleteActivity;
import com.belvilix.wecsee.activities.notify.SettingActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.type;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 23: the lock's users are listed, one is deleted and one is added, from the settings of a
 * call.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoSurfaceView.class)
public class LockUserTest {
    private DeviceFixture fixture;

    @After
    public void tearDown() {
        // The field stays null when the test fails before its fixture is built, and there is then
        // nothing to close.
        if (fixture != null) {
            fixture.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(LockUserManagerDeleteActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_lock_user_delete);
        List<String> names = new ArrayList<>();
        BaseQuickAdapter<LockUser, ?> adapter = (BaseQuickAdapter<LockUser, ?>) list.getAdapter();
        // The loop relies on BaseQuickAdapter.getItem returning null past the last row.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    /**
     * The count is the number of rows expected; the wait ends only when exactly that many have
     * loaded from the device.
     */
    private LockUserManagerDeleteActivity openUsers(SettingActivity settings, int count) throws Exception {
        click(settings, R.id.rl_lock_user_manager_delete);
        LockUserManagerDeleteActivity screen = fixture.next(LockUserManagerDeleteActivity.class);
        waitFor(() -> names(screen).size() == count);
        return screen;
    }

    @Test
    public void lockUsersAreListedDeletedAndAdded() throws Exception {
        // Two users are seeded, in the order the list is expected to show them.
        fixture = new DeviceFixture("L500600700", "lock_users=Alice:1:1;Bob:2:0");
        BellFaceTalkActivity call = fixture.answeredCall();
        click(call, R.id.ll_right_title);
        SettingActivity settings = fixture.next(SettingActivity.class);
        // Gives the device's replies to the settings screen time to reach the main looper before
        // the next click.
        DeviceFixture.idleFor(300);

        LockUserManagerDeleteActivity users = openUsers(settings, 2);
        assertEquals("[Alice, Bob]", names(users).toString());
        // neither screen shows over the keyguard
        assertEquals(0, settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        assertEquals(0, users.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Row 1 is Bob, so his delete icon is clicked and Alice must stay.
        click(row((RecyclerView) users.findViewById(R.id.rv_lock_user_delete), 1).findViewById(R.id.iv_delete));
        DeviceFixture.idleFor(100);
        // Deleting needs the confirmation dialog's OK.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(() -> names(users).size() == 1);
        assertEquals("[Alice]", names(users).toString());
        // The delete screen is closed so that settings is the screen in front again for the add
        // step.
        users.finish();

        DeviceFixture.idleFor(300);
        click(settings, R.id.rl_lock_user_manager_add);
        LockUserManagerAddActivity add = fixture.next(LockUserManagerAddActivity.class);
        type(add, R.id.et_lock_user_name, "Carl");
        type(add, R.id.et_lock_user_key, "7");
        // On success the add screen shows the success toast and finishes itself, as the next two
        // checks expect.
        click(add, R.id.btn_lock_user_add);
        waitFor(toastIs(add.getString(R.string.success)));
        assertTrue(add.isFinishing());

        DeviceFixture.idleFor(300);
        // A fresh delete screen reads the users from the device again, so Carl shows only if the
        // device took him.
        assertEquals("[Alice, Carl]", names(openUsers(settings, 2)).toString());
    }
}
