/*
 * Robolectric tests of the message picture viewer, run against a fake cloud that is logged in with
 * one device. The cloud holds a door-call picture at 08:00 and two pictures of one infrared event
 * at 09:00. The first test opens the viewer from the device's message list and checks the page
 * counter and record labels. It then checks that a picture is saved to the album path and shared
 * as a content URI through a chooser. The second test opens the viewer on local files, deletes a
 * page and walks through a refused storage permission. The third test checks that a save which
 * cannot create its folder fails quietly.
 */
package com.belvilix.wecsee.amazon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.ImageViewMsgpagerActivity;
import com.belvilix.wecsee.activities.equipment.MsgInfoActivity;
import com.belvilix.wecsee.amazon.bean.AWSRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import static com.belvilix.wecsee.TestSupport.allow;
import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.forgetSharedRoots;
import static com.belvilix.wecsee.TestSupport.jpeg;
import static com.belvilix.wecsee.TestSupport.next;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.rows;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.tipDialogText;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 26: the message picture viewer (ImageViewMsgpagerActivity, opened from a device's messages):
 * the picture's record beside it, swiping to the next, saving it into the album and sharing it;
 * a local picture deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewMsgpagerActivityTest {
    /**
     * Built fresh in setUp for each test and stopped in tearDown.
     */
    private CloudFixture cloud;
    /**
     * The same day string seeds the pictures and builds the expected album path, so the two always
     * agree.
     */
    private String today;

    @Before
    public void setUp() throws Exception {
        // Mounted storage is needed because the expected saved path is built from
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        forgetSharedRoots();
        // Granted up front so the first test's save runs without a prompt; the second test revokes
        // it on purpose.
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudFixture.loggedIn("SN00001");
        today = today();
        // Door-call record; its "status" entry of "1" is what the first test later reads as the
        // incoming label.
        cloud.jpeg("SN00001", today, "080000", 0, 1, Color.GREEN, "status", "1");
        // This picture and the next are pictures 1 and 2 of the same 09:00 event, which is one
        // list row but two viewer pages.
        cloud.jpeg("SN00001", today, "090000", 1, 1, Color.RED);
        cloud.jpeg("SN00001", today, "090000", 1, 2, Color.RED);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void swipesSavesAndShares() throws Exception {
        // The device name extra decides whose records MsgInfoActivity lists.
        Intent intent = new Intent().putExtra(MsgInfoActivity.DEVICE_NAME, "SN00001");
        MsgInfoActivity messages = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        // Two rows are expected: the 09:00 event above the older 08:00 door call.
        rows(list, 2);
        // the infrared event has two pictures, so the door call's one is the third page
        click(row(list, 1).findViewById(R.id.view_left_layout));
        // Picks up the viewer activity that the tap on row 1 started.
        ImageViewMsgpagerActivity viewer = next(ImageViewMsgpagerActivity.class);
        // The pager holds the two 09:00 pictures first, then the door call, so the tapped record
        // lands on index 2 and shows as "3/3".
        assertEquals("3/3", text(viewer, R.id.tv_msg_num));
        assertEquals(viewer.getString(R.string.doorbell_record), text(viewer, R.id.tv_msg_info));
        assertEquals(viewer.getString(R.string.incoming), text(viewer, R.id.tv_msg_info_status));

        ((ViewPager) viewer.findViewById(R.id.view_msg_pager)).setCurrentItem(1);
        // Pager index 1 is the event's second picture; the counter is 1-based, so it reads "2/3".
        assertEquals("2/3", text(viewer, R.id.tv_msg_num));
        assertEquals(viewer.getString(R.string.infrared_record), text(viewer, R.id.tv_msg_info));

        // saved into the album as a snapshot of that device and day
        click(viewer, R.id.iv_msg_save_image);
        // Album layout expected: external storage, then /lms/<device>/<day>/<time>.jpg, with
        // 090000 taken from the current page's record.
        final File saved = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/SN00001/" + today + "/090000.jpg");
        // The save finishes off the main thread, so the test polls until the file has bytes
        // instead of checking at once.
        waitFor(() -> saved.length() > 0);

        Thread.sleep(600); // a second tap within 500 ms counts as a double click
        click(viewer, R.id.iv_msg_share);
        // Sharing also starts asynchronously; the test waits for the started activity before
        // taking it.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent as EXTRA_INTENT, and the picture travels in that
        // inner intent's EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's file provider is expected rather than a file path, and its
        // last segment is SHARE.jpg.
        assertEquals("content", stream.getScheme());
        assertEquals("com.belvilix.fileprovider", stream.getAuthority());
        assertEquals("SHARE.jpg", stream.getLastPathSegment());
    }

    @Test
    public void deletingAPageKeepsEachPageWithItsRecordAndCancelEndsTheStorageRequest() throws Exception {
        // three local pictures of an infrared, a tamper and a low-power record
        ArrayList<AWSRecord> records = new ArrayList<>();
        // Kept parallel to records: index i of both lists describes the same page, and both go to
        // the viewer.
        ArrayList<String> files = new ArrayList<>();
        // Types 1, 2 and 3 map to record types 1, 2 and 4, because type 3 is replaced by 4 below.
        for (int type = 1; type <= 3; type++) {
            File file = new File(app().getFilesDir(), type + ".jpg");
            Files.write(file.toPath(), jpeg(Color.BLUE));
            AWSRecord record = new AWSRecord();
            record.setDeviceId("SN00001");
            record.setType(type == 3 ? 4 : type);
            // For example, type 2 gives today + "/080002", so each record has its own time.
            record.setTime(today + "/08000" + type);
            record.setUrl01(file.getPath());
            records.add(record);
            files.add(file.getPath());
        }
        // TYPE_LOCAL opens the viewer on these file paths and records instead of reaching it
        // through the message list.
        Intent intent = new Intent(app(), ImageViewMsgpagerActivity.class)
                .putExtra(ImageViewMsgpagerActivity.CURRENT_AWS_RECORD, records)
                .putStringArrayListExtra(ImageViewMsgpagerActivity.FILEPATH_KEY, files)
                .putExtra(ImageViewMsgpagerActivity.CURRENT_TYPE, ImageViewMsgpagerActivity.TYPE_LOCAL);
        ImageViewMsgpagerActivity viewer = Robolectric.buildActivity(ImageViewMsgpagerActivity.class, intent).setup().get();
        click(viewer, R.id.iv_msg_delete_image);
        // Deleting needs the confirmation dialog's OK button before anything is removed.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Removing page 0 leaves two pages, and the counter update happens asynchronously, hence
        // the wait.
        waitFor(() -> "1/2".equals(text(viewer, R.id.tv_msg_num)));
        // Page 0 is now the tamper record, which shows the records list shrank in step with the
        // file list.
        assertEquals(viewer.getString(R.string.tamper_record), text(viewer, R.id.tv_msg_info));
        ((ViewPager) viewer.findViewById(R.id.view_msg_pager)).setCurrentItem(1);
        // The former third page now sits at index 1 and carries the type 4 record under the
        // notification_status_7 label.
        assertEquals(viewer.getString(R.string.notification_status_7), text(viewer, R.id.tv_msg_info));

        // storage refused: cancel on the explanation closes it and asks no more
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied, the save tap issues a permission request, which the shadow
        // records.
        click(viewer, R.id.iv_msg_save_image);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        // The test delivers the denial to the activity itself, with the request's own code and
        // permissions.
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(tipDialogIs(viewer.getString(R.string.permission_need_sdcard)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        // After cancel, no tip dialog remains.
        assertNull(tipDialogText());
        // The same request object means no second permission request was made after cancel.
        assertSame(request, shadowOf(viewer).getLastRequestedPermission());
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotSavedAndNothingFails() throws Exception {
        // A thread-safe list is used because RxJava may report errors from a worker thread.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors that RxJava could not deliver land here; the handler is reset in finally so later
        // tests get the default.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // a file stands where the day's folder of the album goes
            File device = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/SN00001");
            // Both steps must succeed, so a plain file sits where the day's album folder has to be
            // created.
            assertTrue(device.mkdirs() && new File(device, today).createNewFile());
            Intent intent = new Intent().putExtra(MsgInfoActivity.DEVICE_NAME, "SN00001");
            MsgInfoActivity messages = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
            rows(list, 2);
            click(row(list, 1).findViewById(R.id.view_left_layout));
            // Saves the door-call page the tap opened, whose target folder cannot be made.
            click(next(ImageViewMsgpagerActivity.class), R.id.iv_msg_save_image);
            // The SDFileHelper log line beginning "downloadAWSImage:" marks that the save attempt
            // has ended.
            waitFor(() -> ShadowLog.getLogsForTag("SDFileHelper").stream().anyMatch(log -> log.msg.startsWith("downloadAWSImage:")));
            // Compared with an empty list so that any captured error shows in the failure message.
            assertEquals(new ArrayList<Throwable>(), unhandled);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * Reads a view's text as a plain String for assertEquals.
     */
    private static String text(ImageViewMsgpagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
