package com.belvilix.wecsee.amazon;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.ImageViewMsgpagerActivity;
import com.belvilix.wecsee.activities.equipment.MsgInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 26: the message picture viewer (ImageViewMsgpagerActivity, opened from a device's messages):
 * the picture's record beside it, swiping to the next, saving it into the album and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewMsgpagerActivityTest {
    private CloudFixture cloud;
    private String today;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CloudFixture.forgetSharedRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudFixture.loggedIn("SN00001");
        today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        cloud.jpeg("SN00001", today, "080000", 0, 1, Color.GREEN, "status", "1");
        cloud.jpeg("SN00001", today, "090000", 1, 1, Color.RED);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void swipesSavesAndShares() throws Exception {
        Intent intent = new Intent().putExtra(MsgInfoActivity.DEVICE_NAME, "SN00001");
        MsgInfoActivity messages = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        CloudFixture.rows(list, 2);
        CloudFixture.row(list, 0).findViewById(R.id.view_left_layout).performClick();
        final ImageViewMsgpagerActivity viewer = Robolectric.buildActivity(ImageViewMsgpagerActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        assertEquals("1/2", text(viewer, R.id.tv_msg_num));
        assertEquals(viewer.getString(R.string.infrared_record), text(viewer, R.id.tv_msg_info));

        ((ViewPager) viewer.findViewById(R.id.view_msg_pager)).setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.tv_msg_num));
        assertEquals(viewer.getString(R.string.doorbell_record), text(viewer, R.id.tv_msg_info));
        assertEquals(viewer.getString(R.string.incoming), text(viewer, R.id.tv_msg_info_status));

        // saved into the album as a snapshot of that device and day
        viewer.findViewById(R.id.iv_msg_save_image).performClick();
        final File saved = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/SN00001/" + today + "/080000.jpg");
        CloudFixture.idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return saved.length() > 0;
            }
        });

        while (shadowOf(viewer).getNextStartedActivity() != null) {
            // screens started before (the login's home screen)
        }
        Thread.sleep(600); // a second tap within 500 ms counts as a double click
        viewer.findViewById(R.id.iv_msg_share).performClick();
        CloudFixture.idleUntil(new CloudFixture.Check() {
            @Override
            public boolean done() {
                return shadowOf(viewer).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.belvilix.fileprovider", stream.getAuthority());
        assertEquals("SHARE.jpg", stream.getLastPathSegment());
    }

    private static String text(ImageViewMsgpagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
