/*
 * Robolectric tests of one device's message screen against a fake cloud logged in with two
 * devices. setUp seeds two records for SN00001 and one for SN00002. The first test checks that
 * only the chosen device's records show, newest first. It also checks that tapping a row starts
 * the viewer with the tapped position and parallel lists of picture paths and records. The second
 * test checks that only a lock user's record shows an edit icon and that the icon opens the naming
 * screen. The third test checks that records still list without the API server and that a failed
 * delete keeps them.
 */
package com.belvilix.wecsee.amazon;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.ImageViewMsgpagerActivity;
import com.belvilix.wecsee.activities.equipment.EditLockUserActivity;
import com.belvilix.wecsee.activities.equipment.MsgInfoActivity;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.amazon.utils.AWSUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.rows;
import static com.belvilix.wecsee.TestSupport.started;
import static com.belvilix.wecsee.TestSupport.text;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/**
 * Job 25: one device's messages (MsgInfoActivity, started from the device list with the device's
 * serial): that device's records of the day, newest first; a tap on a picture opens the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgInfoActivityTest {
    private CloudFixture cloud;
    private String today;

    @Before
    public void setUp() throws Exception {
        cloud = CloudFixture.loggedIn("SN00001", "SN00002");
        today = today();
        // Door call with status "0", which the first test expects to read as rejected.
        cloud.picture("SN00001", today, "080000", 0, 1, "status", "0");
        // Tamper record at 11:00, the newer of SN00001's two, so it becomes row 0.
        cloud.picture("SN00001", today, "110000", 2, 1);
        // Belongs to the other device and must not appear in SN00001's list.
        cloud.picture("SN00002", today, "100000", 1, 1);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void showsOneDevicesRecordsAndOpensThePicture() throws Exception {
        Intent intent = new Intent().putExtra(MsgInfoActivity.DEVICE_NAME, "SN00001");
        MsgInfoActivity activity = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two rows are expected although three pictures were seeded, because SN00002's picture is
        // left out.
        rows(list, 2);
        assertEquals(activity.getString(R.string.tamper_record), text(list, 0, R.id.tv_info));
        assertEquals(activity.getString(R.string.rejected), text(list, 1, R.id.tv_info_status));

        click(row(list, 1).findViewById(R.id.view_left_layout));
        // Returns the intent that started the viewer so its extras can be read.
        Intent viewer = started(ImageViewMsgpagerActivity.class);
        // The position extra equals the tapped row, 1.
        assertEquals(1, viewer.getIntExtra(ImageViewMsgpagerActivity.POSITION_KEY, -1));
        List<String> urls = viewer.getStringArrayListExtra(ImageViewMsgpagerActivity.FILEPATH_KEY);
        // One path per picture of the device's records, in list order.
        assertEquals(2, urls.size());
        // The file name is time, type and picture number joined: 080000, type 0, picture 01.
        assertTrue(urls.get(1).endsWith("/SN00001/" + today + "/08000001.jpg"));
        @SuppressWarnings("unchecked")
        List<AWSRecord> records = (List<AWSRecord>) viewer.getSerializableExtra(ImageViewMsgpagerActivity.CURRENT_AWS_RECORD);
        assertEquals("SN00001", records.get(1).getDeviceId());
    }

    @Test
    public void aNamedLockUsersRecordOpensItsNaming() throws Exception {
        // Unlock by lock user 0007 at 12:00, newer than SN00002's 10:00 infrared record, so it
        // takes row 0.
        cloud.picture("SN00002", today, "120000", 3, 1, "lock-name", "0007", "lock-type", "1");
        Intent intent = new Intent().putExtra(MsgInfoActivity.DEVICE_NAME, "SN00002");
        MsgInfoActivity activity = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        rows(list, 2);
        // The infrared row has no lock user, so its edit icon stays hidden.
        assertFalse(row(list, 1).findViewById(R.id.iv_edit).isShown());
        click(row(list, 0).findViewById(R.id.iv_edit));
        Intent naming = started(EditLockUserActivity.class);
        // The naming screen receives the lock name and the device serial from the tapped record.
        assertEquals("0007", naming.getStringExtra(EditLockUserActivity.LOCK_NAME));
        assertEquals("SN00002", naming.getStringExtra(EditLockUserActivity.EQUIPMENT_SN));
    }

    @Test
    public void recordsStayWhenTheServersFail() throws Exception {
        // Only the API server is stopped; the bucket still answers, so the list can load.
        cloud.api.stop();
        Intent intent = new Intent().putExtra(MsgInfoActivity.DEVICE_NAME, "SN00001");
        MsgInfoActivity activity = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // no aliases: the records show without them
        rows(list, 2);
        // the bucket can't be reached any more
        AccountConfig.setAwsUrlHead(EncryptionUtils.Encrypt("http://127.0.0.1:1"));
        // init is called again so AWSUtils uses the unreachable bucket address just set.
        AWSUtils.getInstance().init();
        row(list, 0).findViewById(R.id.view_left_layout).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // A failed delete shows the generic fail toast.
        waitFor(toastIs(activity.getString(R.string.fail)));
        // The adapter still holds both records after the failure.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
