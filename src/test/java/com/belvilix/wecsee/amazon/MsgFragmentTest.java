/*
 * Robolectric tests of the home screen's messages tab against a fake cloud logged in with two
 * devices. setUp seeds four pictures for today and one for another day of this month. It also
 * names lock user 00012 "Grandma" through the real alias request and waits until the request
 * succeeds. messagesTab switches to the tab and returns the MsgFragment's view, which both tests
 * use. One test cuts off the API server and the bucket and checks that the feed still lists its
 * rows and that a failed delete keeps the row and every stored object. The other checks ordering,
 * the alias, the kind and day filters, and a long-press delete.
 */
package com.belvilix.wecsee.amazon;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.fragments.MsgFragment;
import com.ralrilor.netlib.bean.equipment.EquipmentUserAlias;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.ralrilor.netlib.utils.EncryptionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.belvilix.wecsee.TestSupport.anotherDayOfThisMonth;
import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.pickDay;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.rows;
import static com.belvilix.wecsee.TestSupport.text;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.TestSupport.ymd;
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
    /**
     * Created in setUp and stopped in tearDown so each test has its own cloud.
     */
    private CloudFixture cloud;
    private String today;
    /** Another day of this month, shown on the calendar's first page. */
    private Calendar otherDay;

    @Before
    public void setUp() throws Exception {
        // Both devices' records belong to this account, so the feed mixes them.
        cloud = CloudFixture.loggedIn("SN00001", "SN00002");
        today = today();
        otherDay = anotherDayOfThisMonth();
        // Door call at 08:00 with status "1", the oldest of today's rows and shown as incoming.
        cloud.picture("SN00001", today, "080000", 0, 1, "status", "1");
        // Unlock by lock user 00012, the user given the alias below; the next line adds the same
        // event's second picture.
        cloud.picture("SN00001", today, "090000", 3, 1, "lock-name", "00012", "lock-type", "1");
        cloud.picture("SN00001", today, "090000", 3, 2);
        // SN00002's 10:00 infrared record is today's newest, so it must head the list.
        cloud.picture("SN00002", today, "100000", 1, 1);
        // An unlock on another day stays hidden until the day filter picks that day.
        cloud.picture("SN00002", ymd(otherDay), "120000", 3, 1, "lock-name", "00000", "lock-type", "2");

        // the lock user's alias, given as EditLockUserActivity gives it
        final AtomicBoolean named = new AtomicBoolean();
        // The endpoint is appended to the configured user-select address, and the alias is tied to
        // the test account's user id.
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
        // Only a success sets the flag, so an error reply leaves this wait unsatisfied.
        waitFor(named::get);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The messages tab of the home screen that the login opened. */
    private View messagesTab(MainActivity host) {
        // The tab is clicked first so the fragment is added before the fragment manager is
        // searched.
        click(host, R.id.tv_tab_msg);
        // Stays null if no MsgFragment is attached; if several match, the last one wins.
        View page = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MsgFragment) {
                page = fragment.getView();
            }
        }
        return page;
    }

    @Test
    public void withoutItsServersTheFeedShowsWhatItFetchedAndKeepsWhatItCouldNotDelete() throws Exception {
        AccountConfig.setUserSelectAddress("http://127.0.0.1:1/"); // the API server is out of reach: no aliases
        MainActivity host = Robolectric.buildActivity(MainActivity.class, cloud.home).setup().get();
        RecyclerView list = (RecyclerView) messagesTab(host).findViewById(R.id.recyclerView);
        // All three of today's rows still appear when the aliases cannot be fetched.
        rows(list, 3);
        // Row 1 is the unlock, which without aliases lacks the "Grandma:" prefix.
        assertFalse(text(list, 1, R.id.tv_info).startsWith("Grandma:"));

        AccountConfig.setAwsUrlHead(EncryptionUtils.Encrypt("http://127.0.0.1:1")); // and so is the bucket
        // init is called again so AWSUtils uses the unreachable bucket address just set.
        AWSUtils.getInstance().init();
        // Old toasts are cleared so the later toast check can only match one shown by this delete.
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.view_left_layout).performLongClick();
        // The confirmation dialog appears asynchronously, so the test waits for one that has an OK
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The unreachable bucket yields the no-response toast.
        waitFor(toastIs(host.getString(R.string.server_has_no_response)));
        // The row stays listed after the failed delete.
        rows(list, 3);
        // All five seeded objects remain in the bucket.
        assertEquals(5, cloud.s3.keys(CloudFixture.BUCKET).size());
    }

    @Test
    public void feedFiltersByKindAndDayAndDeletesByLongPress() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class, cloud.home).setup().get();
        View page = messagesTab(host);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Newest first: SN00002 at 10:00, the unlock at 09:00, then the door call at 08:00.
        rows(list, 3);
        assertEquals("10:00:00", text(list, 0, R.id.tv_time));
        assertEquals(host.getString(R.string.infrared_record), text(list, 0, R.id.tv_info));
        // Row 1 starts with the alias fetched for lock user 00012.
        assertTrue(text(list, 1, R.id.tv_info).startsWith("Grandma:"));
        assertEquals(host.getString(R.string.incoming), text(list, 2, R.id.tv_info_status));

        // kind: unlocks
        click(page.findViewById(R.id.ctv_dynamic));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Row 2 of the kind popup selects unlocks.
        click(row((RecyclerView) popup.getContentView().findViewById(R.id.popup_lv), 2));
        // Only today's single unlock remains under that filter.
        rows(list, 1);
        assertTrue(text(list, 0, R.id.tv_info).startsWith("Grandma:"));

        // long press, confirm: gone from the list and from the bucket
        row(list, 0).findViewById(R.id.view_left_layout).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // A confirmed delete empties the filtered list.
        rows(list, 0);
        // Keys are named time + type + picture number, so the prefix "0900003" covers both
        // pictures 1 and 2 of the deleted unlock.
        assertFalse(cloud.s3.keys(CloudFixture.BUCKET).toString().contains("SN00001/" + today + "/0900003")); // both pictures

        // day: the calendar's other day, still unlocks only
        click(page.findViewById(R.id.ctv_date));
        // Picks the seeded other day in the calendar dialog.
        pickDay(ShadowDialog.getLatestDialog().findViewById(R.id.mcv_date), otherDay);
        // The kind filter still applies, so only that day's unlock at 12:00 shows.
        rows(list, 1);
        assertEquals("12:00:00", text(list, 0, R.id.tv_time));
        String other = ymd(otherDay);
        // With ymd as yyyyMMdd, characters 4 to 6 are the month and the rest the day, so the label
        // reads month-day.
        assertEquals(other.substring(4, 6) + "-" + other.substring(6),
                ((TextView) page.findViewById(R.id.ctv_date)).getText().toString());
    }
}
