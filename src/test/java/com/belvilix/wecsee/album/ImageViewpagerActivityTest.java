/*
 * Opens the viewer on two local snapshots at the second place, then checks the counter, the share
 * intent and deleting, in that order, because the delete shrinks the list the counter shows.
 */
package com.belvilix.wecsee.album;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.ImageViewpagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.forgetSharedRoots;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28, photos: a local snapshot in the viewer (ImageViewpagerActivity, TYPE_LOCAL, as the
 * album's photo page opens it): its place in the list, shared through the app's file provider,
 * deleted from the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewpagerActivityTest {

    @Test
    public void showsSharesAndDeletesALocalPhoto() throws Exception {
        // Storage is mounted and SN00001 bound before its snapshots are written.
        AlbumFixture.devices("SN00001");
        forgetSharedRoots();
        ArrayList<String> paths = new ArrayList<>();
        // The list keeps the order it is given: the newer day first, so index 1 is the 20240101
        // picture.
        File first = AlbumFixture.snapshot("SN00001", "20240102", "080000");
        File second = AlbumFixture.snapshot("SN00001", "20240101", "080000");
        paths.add(first.getAbsolutePath());
        paths.add(second.getAbsolutePath());
        // The position is zero-based: 1 over a list of two shows as "2/2".
        Intent intent = new Intent()
                .putExtra("file_path", paths)
                .putExtra("img_position", 1)
                .putExtra("current_type", ImageViewpagerActivity.TYPE_LOCAL);
        ImageViewpagerActivity viewer = Robolectric.buildActivity(ImageViewpagerActivity.class, intent).setup().get();
        TextView number = (TextView) viewer.findViewById(R.id.tv_img_num);
        assertEquals("2/2", number.getText().toString());

        click(viewer, R.id.iv_img_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, whose EXTRA_STREAM is the Uri of the
        // shared file.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The path ends in the second file's place, so the picture shown is the one shared, not
        // the first in the list.
        assertTrue(stream.getPath().endsWith("/lms/SN00001/20240101/080000.jpg"));

        click(viewer, R.id.iv_img_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Polls until the counter reads "1/1": one picture is left, so the counter shows 1 of 1.
        waitFor(() -> number.getText().toString().equals("1/1"));
        assertFalse(second.exists());
        assertTrue(first.exists());
        // With a picture still left, the viewer stays open.
        assertFalse(viewer.isFinishing());
    }
}
