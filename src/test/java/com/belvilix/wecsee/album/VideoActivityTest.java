/*
 * Records a short clip of the device's live stream through the Native session and
 * PlayHelpUtils.videoRecord, then opens VideoActivity on the single file written. It checks the
 * first frame's size and orientation, then moves the main looper's clock until playback ends and
 * reads the button, seek bar and time text. The recording must be finished and the session closed
 * before the player opens, since the player reads the file from the device's video folder.
 */
package com.belvilix.wecsee.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.Native;
import com.application.utils.PlayHelpUtils;
import com.belvilix.R;
import com.belvilix.wecsee.activities.album.VideoActivity;
import com.belvilix.wecsee.device.DeviceFixture;
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.belvilix.wecsee.utils.FileSdcardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 28, recordings: VideoActivity plays what the app's recorder wrote (PlayHelpUtils.videoRecord
 * over the device stand-in's live stream): the frames upright at the file's rate, to the end.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

    @Test
    public void playsARecordingOfTheLiveStream() throws Exception {
        // Binds the serial number and mounts storage; the knobs give the device the DID that
        // Connect uses below.
        AlbumFixture.devices("VID000001");
        DeviceFixture.deviceKnobs("did=DID-VID000001", "sn=VID000001", "video_size=0");

        // the live view's recording: a few frames of the device's 320x240 stream
        Native.InitP2P("INIT-VID000001");
        // Connect returns a session number, which must be positive for the command and frame calls
        // that take it.
        int session = Native.Connect("DID-VID000001");
        assertTrue(session > 0);
        assertEquals("0", Native.Command('0', "0", 1, session));
        long codec = Native.InitCodec();
        // A direct buffer, which native code can fill in place.
        ByteBuffer frame = ByteBuffer.allocateDirect(1843200);
        // Recording starts before any frame is pulled; the call with false after the four frames
        // ends it, and its result must exceed 150000.
        PlayHelpUtils.videoRecord(FileSdcardHelper.app_sd, true, "VID000001", null);
        for (int i = 0; i < 4; i++) {
            assertEquals(0, Native.GetVideoFrame(frame, codec, session));
        }
        assertTrue(PlayHelpUtils.videoRecord(FileSdcardHelper.app_sd, false, "VID000001", null) > 150000);
        Native.Disconnect(session);
        // Only one file may be in the video folder, so videos[0] is the recording.
        File[] videos = new File(AlbumFixture.deviceFolder("VID000001"), "video").listFiles();
        assertEquals(1, videos.length);

        Intent intent = new Intent().putExtra("video_path", videos[0].getAbsolutePath());
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity player = controller.get();
        ImageView screen = (ImageView) player.findViewById(R.id.iv_video_frame);
        // Polls until the player has drawn its first decoded frame.
        waitFor(() -> screen.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) screen.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        // the colour bars under a dark band, as the device sent them (not upside down)
        assertEquals(Color.WHITE, shown.getPixel(10, 150));
        assertTrue(Color.red(shown.getPixel(10, 5)) < 40);

        Button play = (Button) player.findViewById(R.id.btn_video_play);
        assertEquals(player.getString(R.string.cloud_pause), play.getText().toString());
        // the frames follow each other at the file's rate (the looper's clock is moved on)
        for (int i = 0; i < 10 && !play.getText().toString().equals(player.getString(R.string.cloud_play)); i++) {
            ShadowLooper.idleMainLooper(70, TimeUnit.MILLISECONDS);
        }
        assertEquals(player.getString(R.string.cloud_play), play.getText().toString());
        // At the end the seek bar stands at 3, after the four frames pulled above.
        assertEquals(3, ((SeekBar) player.findViewById(R.id.sb_video)).getProgress());
        assertEquals("00:00/00:00", ((TextView) player.findViewById(R.id.tv_video_time)).getText().toString());
        // Ends the activity in lifecycle order so the player stops after the test.
        controller.pause().stop().destroy();
    }
}
