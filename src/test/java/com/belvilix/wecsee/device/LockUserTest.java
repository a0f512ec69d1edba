package com.belvilix.wecsee.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import java.util.concurrent.Callable;

import static com.belvilix.wecsee.device.DeviceFixture.toast;
import static com.belvilix.wecsee.device.DeviceFixture.waitFor;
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
        if (fixture != null) {
            fixture.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(LockUserManagerDeleteActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_lock_user_delete);
        List<String> names = new ArrayList<>();
        BaseQuickAdapter<LockUser, ?> adapter = (BaseQuickAdapter<LockUser, ?>) list.getAdapter();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    private LockUserManagerDeleteActivity openUsers(SettingActivity settings, final int count) throws Exception {
        settings.findViewById(R.id.rl_lock_user_manager_delete).performClick();
        final LockUserManagerDeleteActivity screen = fixture.next(settings, LockUserManagerDeleteActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(screen).size() == count;
            }
        });
        return screen;
    }

    @Test
    public void lockUsersAreListedDeletedAndAdded() throws Exception {
        fixture = new DeviceFixture("L500600700", "lock_users=Alice:1:1;Bob:2:0");
        BellFaceTalkActivity call = fixture.answeredCall();
        call.findViewById(R.id.ll_right_title).performClick();
        SettingActivity settings = fixture.next(call, SettingActivity.class);
        DeviceFixture.idleFor(300);

        LockUserManagerDeleteActivity users = openUsers(settings, 2);
        assertEquals("[Alice, Bob]", names(users).toString());
        RecyclerView list = (RecyclerView) users.findViewById(R.id.rv_lock_user_delete);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        DeviceFixture.idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        final LockUserManagerDeleteActivity deleting = users;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(deleting).size() == 1;
            }
        });
        assertEquals("[Alice]", names(users).toString());
        users.finish();

        DeviceFixture.idleFor(300);
        settings.findViewById(R.id.rl_lock_user_manager_add).performClick();
        LockUserManagerAddActivity add = fixture.next(settings, LockUserManagerAddActivity.class);
        ((EditText) add.findViewById(R.id.et_lock_user_name)).setText("Carl");
        ((EditText) add.findViewById(R.id.et_lock_user_key)).setText("7");
        add.findViewById(R.id.btn_lock_user_add).performClick();
        waitFor(toast(add.getString(R.string.success)));
        assertTrue(add.isFinishing());

        DeviceFixture.idleFor(300);
        assertEquals("[Alice, Carl]", names(openUsers(settings, 2)).toString());
    }
}
