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
import com.belvilix.wecsee.device.DeviceTestRunner;
import com.belvilix.wecsee.utils.FileSdcardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
        AlbumFixture.devices("VID000001");
        File knobs = File.createTempFile("device-standin", ".conf");
        knobs.deleteOnExit();
        FileWriter out = new FileWriter(knobs);
        out.write("did=DID-VID000001\nsn=VID000001\nvideo_size=0\n");
        out.close();
        System.setProperty("device.standin.config", knobs.getAbsolutePath());

        // the live view's recording: a few frames of the device's 320x240 stream
        Native.InitP2P("INIT-VID000001");
        int session = Native.Connect("DID-VID000001");
        assertTrue(session > 0);
        assertEquals("0", Native.Command('0', "0", 1, session));
        long codec = Native.InitCodec();
        ByteBuffer frame = ByteBuffer.allocateDirect(1843200);
        PlayHelpUtils.videoRecord(FileSdcardHelper.app_sd, true, "VID000001", null);
        for (int i = 0; i < 4; i++) {
            assertEquals(0, Native.GetVideoFrame(frame, codec, session));
        }
        assertTrue(PlayHelpUtils.videoRecord(FileSdcardHelper.app_sd, false, "VID000001", null) > 150000);
        Native.Disconnect(session);
        File[] videos = new File(AlbumFixture.deviceFolder("VID000001"), "video").listFiles();
        assertEquals(1, videos.length);

        Intent intent = new Intent().putExtra("video_path", videos[0].getAbsolutePath());
        final VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        final ImageView screen = (ImageView) player.findViewById(R.id.iv_video_frame);
        AlbumFixture.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap shown = ((BitmapDrawable) screen.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        // the colour bars under a dark band, as the device sent them (not upside down)
        assertEquals(Color.WHITE, shown.getPixel(10, 150));
        assertTrue(Color.red(shown.getPixel(10, 5)) < 40);

        final Button play = (Button) player.findViewById(R.id.btn_video_play);
        assertEquals(player.getString(R.string.cloud_pause), play.getText().toString());
        // the frames follow each other at the file's rate (the looper's clock is moved on)
        for (int i = 0; i < 10 && !play.getText().toString().equals(player.getString(R.string.cloud_play)); i++) {
            ShadowLooper.idleMainLooper(70, TimeUnit.MILLISECONDS);
        }
        assertEquals(player.getString(R.string.cloud_play), play.getText().toString());
        assertEquals(3, ((SeekBar) player.findViewById(R.id.sb_video)).getProgress());
        assertEquals("00:00/00:00", ((TextView) player.findViewById(R.id.tv_video_time)).getText().toString());
    }
}
