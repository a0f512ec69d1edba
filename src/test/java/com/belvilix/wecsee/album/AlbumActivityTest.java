package com.belvilix.wecsee.album;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.AlbumActivity;
import com.belvilix.wecsee.activities.album.ImageViewpagerActivity;
import com.belvilix.wecsee.activities.album.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: the local album (AlbumActivity as the device details open it, with its photo and video
 * pages): the bound devices' snapshots newest first under day headers, a tap opens the viewer;
 * the video page lists the recordings, a tap plays one; a long press selects, select all and delete
 * remove the files.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private String today;
    private String yesterday;
    private File newest, middle, oldest, recording;

    @Before
    public void setUp() throws Exception {
        AlbumFixture.devices("SN00001", "SN00002");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        today = ymd.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = ymd.format(day.getTime());
        middle = AlbumFixture.snapshot("SN00001", today, "000100");
        newest = AlbumFixture.snapshot("SN00002", today, "000200");
        oldest = AlbumFixture.snapshot("SN00001", yesterday, "235900");
        recording = AlbumFixture.recording("SN00001", today + "-000300", 200000);
        AlbumFixture.recording("SN00001", today + "-000400", 1000); // too short: dropped
    }

    @Test
    public void listsPhotosAndVideosThenSelectsAndDeletes() throws Exception {
        Intent intent = new Intent().putExtra(AlbumActivity.ENTER_TYPE, AlbumActivity.ENTER_PHOTO);
        final AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final View photos = album.getSupportFragmentManager().getFragments().get(0).getView();
        cells(photos, 3);
        List<String> headers = new ArrayList<>();
        for (View head : AlbumFixture.views(photos, R.id.tv_head)) {
            headers.add(((TextView) head).getText().toString());
        }
        assertEquals(2, headers.size());
        assertEquals(album.getString(R.string.today), headers.get(0));
        assertEquals(album.getString(R.string.yesterday), headers.get(1));

        // a tap opens the viewer on that picture, the pictures newest first
        ((View) AlbumFixture.views(photos, R.id.iv_img).get(1).getParent()).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageViewpagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("img_position", -1));
        ArrayList<String> paths = viewer.getStringArrayListExtra("file_path");
        assertEquals(newest.getAbsolutePath(), paths.get(0));
        assertEquals(middle.getAbsolutePath(), paths.get(1));
        assertEquals(oldest.getAbsolutePath(), paths.get(2));

        // the video page: the recording, which a tap plays
        album.findViewById(R.id.ll_video).performClick();
        final View videos = album.getSupportFragmentManager().getFragments().get(1).getView();
        cells(videos, 1);
        ((View) AlbumFixture.views(videos, R.id.iv_img).get(0).getParent()).performClick();
        Intent player = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(recording.getAbsolutePath(), player.getStringExtra("video_path"));
        assertTrue(recording.exists());
        album.findViewById(R.id.ll_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // one bound click per frame (ButterKnife debounces)

        // long press: select mode; select all, delete, confirm
        ((View) AlbumFixture.views(photos, R.id.iv_img).get(0).getParent()).performLongClick();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_status).getVisibility());
        photos.findViewById(R.id.tv_select_all).performClick();
        assertEquals(album.getString(R.string.un_select_all), ((TextView) photos.findViewById(R.id.tv_select_all)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        photos.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        cells(photos, 0);
        assertFalse(newest.exists() || middle.exists() || oldest.exists());
        assertEquals(View.GONE, photos.findViewById(R.id.ll_status).getVisibility());
    }

    /** Waits until the page shows n pictures. */
    private static void cells(final View page, final int n) throws Exception {
        AlbumFixture.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AlbumFixture.views(page, R.id.iv_img).size() == n;
            }
        });
    }
}
