package com.belvilix.wecsee.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.activities.album.AlbumActivity;
import com.belvilix.wecsee.activities.album.ImageViewpagerActivity;
import com.belvilix.wecsee.activities.album.VideoActivity;
import com.belvilix.wecsee.eventbus.EventBusMessages;
import com.belvilix.wecsee.utils.BitmapAsyncTask;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.find;
import static com.belvilix.wecsee.TestSupport.started;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.TestSupport.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: the local album (AlbumActivity as the device details open it, with its photo and video
 * pages): the bound devices' snapshots newest first under day headers, each cell showing its own
 * picture, a tap opens the viewer;
 * the video page lists the recordings, a tap plays one; a long press selects, select all and delete
 * remove the files; a recording's thumbnail comes in the size asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {
    private File newest, middle, oldest, recording;

    @Before
    public void setUp() throws Exception {
        AlbumFixture.devices("SN00001", "SN00002");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = ymd(day);
        middle = AlbumFixture.snapshot("SN00001", today(), "000100");
        newest = AlbumFixture.snapshot("SN00002", today(), "000200");
        oldest = AlbumFixture.snapshot("SN00001", yesterday, "235900");
        recording = AlbumFixture.recording("SN00001", today() + "-000300", 200000);
        AlbumFixture.recording("SN00001", today() + "-000400", 1000); // too short: dropped
    }

    @Test
    public void listsPhotosAndVideosThenSelectsAndDeletes() throws Exception {
        Intent intent = new Intent().putExtra(AlbumActivity.ENTER_TYPE, AlbumActivity.ENTER_PHOTO);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        View photos = album.getSupportFragmentManager().getFragments().get(0).getView();
        cells(photos, 3);
        waitFor(() -> shown(cell(photos, 0)) == Color.BLUE); // the snapshot's own picture
        List<String> headers = new ArrayList<>();
        StickyGridHeadersGridView grid = photos.findViewById(R.id.gv_image);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View header = grid.getHeaderAt(i); // the grid draws each section's header itself
            if (header != null) {
                headers.add(((TextView) header.findViewById(R.id.tv_head)).getText().toString());
            }
        }
        assertEquals(2, headers.size());
        assertEquals(album.getString(R.string.today), headers.get(0));
        assertEquals(album.getString(R.string.yesterday), headers.get(1));

        // a tap opens the viewer on that picture, the pictures newest first
        tap(photos, cell(photos, 1));
        Intent viewer = started(ImageViewpagerActivity.class);
        assertEquals(1, viewer.getIntExtra("img_position", -1));
        ArrayList<String> paths = viewer.getStringArrayListExtra("file_path");
        assertEquals(newest.getAbsolutePath(), paths.get(0));
        assertEquals(middle.getAbsolutePath(), paths.get(1));
        assertEquals(oldest.getAbsolutePath(), paths.get(2));

        // the video page: the recording, which a tap plays
        click(album, R.id.ll_video);
        View videos = album.getSupportFragmentManager().getFragments().get(1).getView();
        cells(videos, 1);
        waitFor(() -> shown(cell(videos, 0)) == Color.GREEN); // the recording's thumbnail
        tap(videos, cell(videos, 0));
        Intent player = started(VideoActivity.class);
        assertEquals(recording.getAbsolutePath(), player.getStringExtra("video_path"));
        assertTrue(recording.exists() && new File(recording.getPath().replace(".avi", ".jpg")).exists()); // and its thumbnail
        click(album, R.id.ll_photo);

        // long press: select mode; select all, delete, confirm
        longPress(photos, cell(photos, 0));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_status).getVisibility());
        click(photos.findViewById(R.id.tv_select_all));
        assertEquals(album.getString(R.string.un_select_all), ((TextView) photos.findViewById(R.id.tv_select_all)).getText().toString());
        click(photos.findViewById(R.id.rl_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        cells(photos, 0);
        assertFalse(newest.exists() || middle.exists() || oldest.exists());
        assertEquals(View.GONE, photos.findViewById(R.id.ll_status).getVisibility());
    }

    @Test
    public void videoThumbnailTakesTheSizeSet() throws Exception {
        String path = recording.getAbsolutePath();
        ShadowMediaMetadataRetriever.addFrame(path, new HashMap<>(), 1, Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565));
        BitmapAsyncTask thumbnails = new BitmapAsyncTask();
        thumbnails.setWidthAndHeight(160, 120);
        ImageView view = new ImageView(app());
        view.setTag(path);
        thumbnails.showThumbByAsyncTask(path, view);
        waitFor(() -> view.getDrawable() != null);
        Bitmap thumbnail = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(160, thumbnail.getWidth());
        assertEquals(120, thumbnail.getHeight());
    }

    @Test
    public void aDeviceChosenByMessageStaysChosenWhenTheAlbumReloads() throws Exception {
        Intent intent = new Intent().putExtra(AlbumActivity.ENTER_TYPE, AlbumActivity.ENTER_PHOTO);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        View photos = album.getSupportFragmentManager().getFragments().get(0).getView();
        cells(photos, 3);
        EventBusMessages choose = new EventBusMessages(0);
        choose.setAlbumCheckEquipmentSn("SN00002");
        EventBus.getDefault().post(choose);
        cells(photos, 1);
        click(album, R.id.ll_video);
        View videos = album.getSupportFragmentManager().getFragments().get(1).getView();
        cells(videos, 0);
        // the device takes another snapshot and a recording; the album comes back to the front and reloads
        AlbumFixture.snapshot("SN00002", today(), "000500");
        AlbumFixture.recording("SN00002", today() + "-000600", 200000);
        EventBus.getDefault().post(new EventBusMessages(EventBusMessages.TYPE_RELOAD_ALL));
        waitFor(() -> count(videos) != 0);
        assertEquals(1, count(videos));
        click(album, R.id.ll_photo);
        waitFor(() -> count(photos) != 1);
        assertEquals(2, count(photos));
    }

    private static int count(View page) {
        return find(page, view -> view.getId() == R.id.iv_img).size();
    }

    /** The picture cell at that place on the page. */
    private static View cell(View page, int position) {
        return (View) find(page, view -> view.getId() == R.id.iv_img).get(position).getParent();
    }

    /** Taps a cell: the grid hands the tap to its item listener. */
    private static void tap(View page, View cell) {
        GridView grid = page.findViewById(R.id.gv_image);
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a cell long: the grid hands the press to its item long-click listener. */
    private static void longPress(View page, View cell) {
        GridView grid = page.findViewById(R.id.gv_image);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, grid.getPositionForView(cell), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the middle of the picture a cell shows, or 0 while it shows none. */
    private static int shown(View cell) {
        Drawable drawable = ((ImageView) cell.findViewById(R.id.iv_img)).getDrawable();
        if (drawable == null) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(4, 4);
        return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
    }

    /** Waits until the page shows n pictures. */
    private static void cells(final View page, final int n) throws Exception {
        waitFor(() -> count(page) == n);
    }
}
