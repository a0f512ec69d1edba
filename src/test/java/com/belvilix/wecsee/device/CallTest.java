/*
 * Device-call tests under DeviceTestRunner, with native graphics and a shadow video surface that
 * exposes the drawn frame as a Bitmap. DeviceFixture simulates a device with serial D100200300 and
 * a few settings strings, and it is closed after every test. The tests cover an answered call's
 * battery, title, picture, push-to-talk, snapshot and recording. They also cover live view from
 * the device list without ringing, a refused storage permission, and a declined call. Three
 * lower-level tests check that the frame loop ends when its stream is disposed, that queued
 * commands run in order off the caller's thread, and that the microphone is released only after
 * its last read.
 */
package com.belvilix.wecsee.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.application.MediaEco;
import com.application.Native;
import com.application.commands.DevHelper;
import com.application.commands.NativeCommands;
import com.application.bean.PushInfo;
import com.application.dialog.FaceTimeDialog;
import com.belvilix.R;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

import static com.belvilix.wecsee.TestSupport.allow;
import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.toastIs;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: a door push opens the call screen, which connects to the device and rings; the call is
 * answered or declined; push-to-talk, a snapshot and a recording, and the battery.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoSurfaceView.class)
public class CallTest {
    private DeviceFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The device reports battery=85, which the first test expects as "85%".
        fixture = new DeviceFixture("D100200300", "battery=85", "features=APPAUDIOCMD", "video_size=1");
        // Read access is granted so snapshots run; the live-view test denies it again to reach the
        // explanation dialog.
        allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Mounted storage gives the album folder a place on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void answeredCallShowsTheDeviceAndTakesSnapshotsAndRecordings() throws Exception {
        // answer: the controls come up and the battery the device reports is shown
        BellFaceTalkActivity call = fixture.answeredCall();
        assertEquals("85%", ((TextView) call.findViewById(R.id.tv_battery)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_bell_face_end).getVisibility());
        assertEquals("Front door", ((TextView) call.findViewById(R.id.tv_title)).getText().toString());
        // the device's picture is on screen: its colour bars under a dark band
        Bitmap screen = ((ShadowVideoSurfaceView) Shadow.extract(call.findViewById(R.id.surface_view))).screen();
        // A non-null screen means at least one frame reached the surface.
        assertNotNull(screen);
        // Sampled pixels check the layout: white near the left edge at row 150.
        assertEquals(Color.WHITE, screen.getPixel(10, 150));
        // Near the right edge at x=310 the red channel is below 40.
        assertTrue(Color.red(screen.getPixel(310, 150)) < 40);
        // The top band at y=5 is dark as well.
        assertTrue(Color.red(screen.getPixel(10, 5)) < 40);

        // push-to-talk while held
        View talk = call.findViewById(R.id.iv_voice_btm);
        // Both events share the down time; the release comes 500 ms later at the same point.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While held, the action label asks the user to let go.
        assertEquals(call.getString(R.string.loosen_hand), ((TextView) call.findViewById(R.id.tv_action)).getText().toString());
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        // After release the label goes back to the touch prompt.
        assertEquals(call.getString(R.string.touch_hand), ((TextView) call.findViewById(R.id.tv_action)).getText().toString());

        // snapshot of the next frame into the album's folder of the device
        click(call, R.id.cb_photo_btm);
        // Saving is asynchronous; its success toast marks that the file is written.
        waitFor(toastIs(call.getString(R.string.save_image_success)));
        // Snapshots go under external storage in /lms/<serial>, one subfolder per day.
        File album = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/lms/" + fixture.sn);
        File[] pictures = new File(album, today()).listFiles();
        assertNotNull(pictures);
        // Exactly one picture means a single tap gives a single snapshot.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);

        // a recording of a few frames, with its picture beside it
        DeviceFixture.idleFor(100);
        click(call, R.id.cb_video_btm);
        // The recording covers about 600 ms of frames between the start tap and the stop tap.
        DeviceFixture.idleFor(600);
        click(call, R.id.cb_video_btm);
        // The success toast is read straight after the stop tap, with no wait.
        assertEquals(call.getString(R.string.recording_successful), ShadowToast.getTextOfLatestToast());
        File[] videos = new File(album, "video").listFiles();
        assertNotNull(videos);
        // Two files: the recording and its picture.
        assertEquals(2, videos.length);
        for (File video : videos) {
            // Both share the digits-dash-digits stamp pattern and differ only in extension, .avi
            // or .jpg.
            assertTrue(video.getName(), video.getName().matches("\\d{8}-\\d{6}\\.(avi|jpg)"));
        }
    }

    @Test
    public void liveViewFromTheDeviceListConnectsWithoutRinging() throws Exception {
        // the device list opens the call screen for a device, marked as a theft event
        PushInfo push = new PushInfo();
        push.setDevName("Front door");
        push.setDevId(fixture.sn);
        push.setEvent(PushInfo.EVENT_TYPE_THEFT);
        // The DID comes from the fixture's stored device, so the screen can connect to that
        // device.
        push.setDevDID(fixture.storedDevice().getDid());
        Intent intent = new Intent(app(), BellFaceTalkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The call screen reads its push under the "pushInfo" key.
        intent.putExtra("pushInfo", push);
        BellFaceTalkActivity call = fixture.open(BellFaceTalkActivity.class, intent);
        // the battery comes from the device, the controls from the local device list
        View battery = call.findViewById(R.id.iv_battery);
        View controls = call.findViewById(R.id.ll_bell_face_end);
        // The battery view and the controls come from different sources, so the test waits for
        // both.
        waitFor(() -> battery.getVisibility() == View.VISIBLE && controls.getVisibility() == View.VISIBLE);
        // No shown dialog may hold an answer button, since that would mean the call rang.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull("it rang", shown.findViewById(R.id.btn_face_time_answer));
        }

        // storage refused: cancel on the explanation closes it and asks no more
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With read access denied, the photo tap requests permission instead of saving.
        click(call, R.id.cb_photo_btm);
        ShadowActivity.PermissionsRequest request = shadowOf(call).getLastRequestedPermission();
        // The test delivers the denial to the activity itself.
        call.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(tipDialogIs(call.getString(R.string.permission_need_sdcard)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        // The same request object shows that cancel led to no new request.
        assertSame(request, shadowOf(call).getLastRequestedPermission());
    }

    @Test
    public void liveFrameLoopEndsOnceItsStreamIsDisposed() throws Exception {
        // A session the fixture has already opened to the device.
        int session = fixture.session();
        // The test requires this command to answer "0" before it subscribes to frames.
        assertEquals("0", Native.Command('0', "1", 1, session));
        AtomicInteger frames = new AtomicInteger();
        // Each delivered frame only bumps the counter; the frames themselves are not used.
        Disposable video = DevHelper.instance().devGetVideoFrame(session).subscribe(frame -> frames.incrementAndGet());
        waitFor(() -> frames.get() > 0);
        // Confirms the loop is running before the dispose, so the later wait proves it stopped.
        assertTrue(DeviceFixture.running("devGetVideoFrame"));
        video.dispose();
        // Disposing the subscription must end the native loop, not just stop delivery.
        waitFor(() -> !DeviceFixture.running("devGetVideoFrame"));
    }

    @Test
    public void queuedCommandsRunInOrderWithoutHoldingUpTheCaller() throws Exception {
        // The latch makes sure the slow command is already running before the second one is
        // queued.
        CountDownLatch started = new CountDownLatch(1);
        // Commands run on another thread, so results go into a thread-safe list.
        List<String> ran = new CopyOnWriteArrayList<>();
        NativeCommands.LinkCommand(() -> {
            started.countDown();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
            }
            ran.add("slow");
        });
        started.await();
        long queued = System.currentTimeMillis();
        NativeCommands.LinkCommand(() -> ran.add("next"));
        // Queuing must return in under 500 ms while the 1 s command still runs, so the caller is
        // not blocked.
        assertTrue(System.currentTimeMillis() - queued < 500);
        waitFor(() -> ran.size() == 2);
        // Order of completion must match order of queuing.
        assertEquals(Arrays.asList("slow", "next"), ran);
    }

    @Test
    public void voiceReleasesTheMicrophoneOnlyAfterItsLastRead() throws Exception {
        AtomicInteger reading = new AtomicInteger();
        // Each read takes 200 ms, and the counter shows how many reads are in progress.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reading.incrementAndGet();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reading.decrementAndGet();
                // Reports the whole buffer as filled.
                return size;
            }
        });
        try {
            MediaEco voice = new MediaEco();
            voice.getAudioRecordState();
            voice.initialization(-1);
            // Waits until a read is in progress so deInitialization meets a busy microphone.
            waitFor(() -> reading.get() > 0);
            voice.deInitialization();
            // Zero right after deInitialization means it waited for the in-flight read before
            // releasing.
            assertEquals(0, reading.get());
        } finally {
            // Clears the custom source even on failure so other tests read from the default.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void declinedCallHangsUpAndCloses() throws Exception {
        BellFaceTalkActivity call = fixture.ring();
        // Waits until the device side reports ringing before declining.
        waitFor(DeviceFixture.ringing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_face_time_decline));
        // Declining hangs up and finishes the call screen at once.
        assertTrue(call.isFinishing());
        FaceTimeDialog.dialogDismiss();
        // After the dismiss, the ring dialog no longer shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
