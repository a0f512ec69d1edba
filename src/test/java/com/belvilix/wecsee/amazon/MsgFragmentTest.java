package com.belvilix.wecsee.amazon;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.fragments.MsgFragment;
import com.ralrilor.netlib.bean.equipment.EquipmentUserAlias;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: the alarm message feed of all devices (MsgFragment, the home screen's messages tab):
 * the day's records of every device newest first with the lock users' aliases, filtered by kind
 * and by day, and a record deleted by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
    private CloudFixture cloud;
    private String today;
    private String otherDay;

    @Before
    public void setUp() throws Exception {
        cloud = CloudFixture.loggedIn("SN00001", "SN00002");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        today = ymd.format(day.getTime());
        // another day of this month, shown on the calendar's first page
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        otherDay = ymd.format(day.getTime());

        cloud.picture("SN00001", today, "080000", 0, 1, "status", "1");
        cloud.picture("SN00001", today, "090000", 3, 1, "lock-name", "00012", "lock-type", "1");
        cloud.picture("SN00002", today, "100000", 1, 1);
        cloud.picture("SN00002", otherDay, "120000", 3, 1, "lock-name", "00000", "lock-type", "2");

        // the lock user's alias, given as EditLockUserActivity gives it
        final AtomicBoolean named = new AtomicBoolean();
        RequestManager.getInstance().modifyEquipmentUserAlias(AccountConfig.getUserSelectAddress() + "equipment/modifyEquipmentUserAlias",
                new EquipmentUserAlias("SN00001", "00012", "Grandma", cloud.api.userId(CloudFixture.ACCOUNT)), new HttpResponseListener() {
                    @Override
                    public void onResponseSuccess(int code, Object bean) {
                        named.set(true);
                    }

                    @Override
                    public void onResponseError(Throwable error) {
                    }
                });
        CloudFixture.idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return named.get();
            }
        });
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void feedFiltersByKindAndDayAndDeletesByLongPress() throws Exception {
        // the home screen that the login opened, on its messages tab
        MainActivity host = Robolectric.buildActivity(MainActivity.class, cloud.home).setup().get();
        host.findViewById(R.id.tv_tab_msg).performClick();
        View page = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MsgFragment) {
                page = fragment.getView();
            }
        }
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        CloudFixture.rows(list, 3);
        assertEquals("10:00:00", CloudFixture.text(list, 0, R.id.tv_time));
        assertEquals(host.getString(R.string.infrared_record), CloudFixture.text(list, 0, R.id.tv_info));
        assertTrue(CloudFixture.text(list, 1, R.id.tv_info).startsWith("Grandma:"));
        assertEquals(host.getString(R.string.incoming), CloudFixture.text(list, 2, R.id.tv_info_status));

        // kind: unlocks
        page.findViewById(R.id.ctv_dynamic).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView kinds = (RecyclerView) popup.getContentView().findViewById(R.id.popup_lv);
        CloudFixture.row(kinds, 2).performClick();
        CloudFixture.rows(list, 1);
        assertTrue(CloudFixture.text(list, 0, R.id.tv_info).startsWith("Grandma:"));

        // long press, confirm: gone from the list and from the bucket
        CloudFixture.row(list, 0).findViewById(R.id.view_left_layout).performLongClick();
        CloudFixture.idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        CloudFixture.rows(list, 0);
        assertFalse(cloud.s3.keys(CloudFixture.BUCKET).contains("SN00001/" + today + "/09000031.jpg"));

        // day: the calendar's other day, still unlocks only
        page.findViewById(R.id.ctv_date).performClick();
        final View calendar = ShadowDialog.getLatestDialog().findViewById(R.id.mcv_date);
        final String number = String.valueOf(Integer.parseInt(otherDay.substring(6)));
        CloudFixture.idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return dayView(calendar, number) != null;
            }
        });
        dayView(calendar, number).performClick();
        CloudFixture.rows(list, 1);
        assertEquals("12:00:00", CloudFixture.text(list, 0, R.id.tv_time));
        assertEquals(otherDay.substring(4, 6) + "-" + otherDay.substring(6),
                ((TextView) page.findViewById(R.id.ctv_date)).getText().toString());
    }

    /** The first day cell of the calendar with that number (the shown month's comes first). */
    private static CheckedTextView dayView(View view, String number) {
        if (view instanceof CheckedTextView && ((CheckedTextView) view).getText().toString().equals(number)) {
            return (CheckedTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView found = dayView(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
