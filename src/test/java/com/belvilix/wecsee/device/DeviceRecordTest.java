package com.belvilix.wecsee.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.bean.DeviceRecord;
import com.application.commands.DevHelper;
import com.belvilix.R;
import com.belvilix.wecsee.activities.notify.DeviceRecordActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

import static com.belvilix.wecsee.TestSupport.anotherDayOfThisMonth;
import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.await;
import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.pickDay;
import static com.belvilix.wecsee.TestSupport.row;
import static com.belvilix.wecsee.TestSupport.tipDialogIs;
import static com.belvilix.wecsee.TestSupport.today;
import static com.belvilix.wecsee.TestSupport.waitFor;
import static com.belvilix.wecsee.TestSupport.ymd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: the SD card's recordings of a day, newest first; one is played and sought; another day
 * is picked in the calendar; a device that cannot be reached.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoSurfaceView.class)
public class DeviceRecordTest {
    private DeviceFixture fixture;

    @After
    public void tearDown() {
        // The field stays null when a test fails before its fixture is built, and then there is
        // nothing to close.
        if (fixture != null) {
            fixture.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<DeviceRecord> rows(DeviceRecordActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_record_rv);
        BaseQuickAdapter<DeviceRecord, ?> adapter = (BaseQuickAdapter<DeviceRecord, ?>) list.getAdapter();
        List<DeviceRecord> rows = new ArrayList<>();
        // The loop relies on BaseQuickAdapter.getItem returning null past the last row, so it
        // stops at the list's end without reading a count.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /** The recordings screen, started as the device list starts it. */
    private DeviceRecordActivity openRecords() {
        // The extras carry the init string and did as the login stored them; the screen decrypts
        // them itself, as DeviceFixture.session does.
        DeviceInfo device = fixture.storedDevice();
        Intent intent = new Intent(app(), DeviceRecordActivity.class);
        intent.putExtra("device_record_init_string", device.getInitString());
        intent.putExtra("device_record_did", device.getDid());
        intent.putExtra("device_record_sn", device.getSn());
        return fixture.open(DeviceRecordActivity.class, intent);
    }

    @Test
    public void unreachableDeviceIsReported() throws Exception {
        // With the knob online=0 the device cannot be reached, so the screen is expected to show
        // the init-failure tip instead of a list.
        fixture = new DeviceFixture("D400500601", "online=0");
        DeviceRecordActivity records = openRecords();
        waitFor(tipDialogIs(records.getString(R.string.video_play_init_fail)));
    }

    @Test
    public void dayListPlaysSeeksAndChangesDay() throws Exception {
        // The other day falls in the current month, so the calendar dialog can pick it without
        // paging to another month.
        String other = ymd(anotherDayOfThisMonth());
        // Three of the four recordings are today's and are given out of order, so the check below
        // proves the screen sorts them; the fourth belongs to the other day and must not show
        // until that day is picked.
        fixture = new DeviceFixture("D400500600", "sdcard=1", "video_size=1",
                "records=" + today() + "/081530/0/12;" + today() + "/143011/2/20;" + today() + "/101204/1/8;"
                        + other + "/120000/4/5");
        DeviceRecordActivity records = openRecords();

        // The rows arrive on the device's threads, so the test waits instead of asserting at once.
        waitFor(() -> rows(records).size() == 3);
        // Newest first: 143011 comes before 101204, which comes before 081530, the reverse of time
        // of day.
        assertEquals("143011", rows(records).get(0).getDateTime());
        assertEquals("101204", rows(records).get(1).getDateTime());
        assertEquals("081530", rows(records).get(2).getDateTime());

        // play the 8 s infrared clip: 400 chunks of 20 ms, its red picture on screen
        click(row((RecyclerView) records.findViewById(R.id.device_record_rv), 1));
        SeekBar seekBar = (SeekBar) records.findViewById(R.id.device_record_sb);
        waitFor(() -> seekBar.getMax() == 400);
        assertEquals("8", ((TextView) records.findViewById(R.id.device_record_tv)).getText().toString());
        // Shadow.extract gets the surface's shadow, whose screen() bitmap holds what the player
        // has drawn.
        ShadowVideoSurfaceView surface = Shadow.extract(records.findViewById(R.id.device_record_sv));
        // A pixel near the top left that is strongly red and weakly green shows that the clip's
        // frames are being drawn.
        waitFor(() -> surface.screen() != null && Color.red(surface.screen().getPixel(50, 50)) > 150
                && Color.green(surface.screen().getPixel(50, 50)) < 80);

        // seek to the middle: the clip's position bar is white up to there
        seekBar.setProgress(200);
        // setProgress alone simulates no touch, so the test calls the screen's own listener for
        // the end of a drag; 200 of 400 chunks is the clip's middle.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        int width = records.getWindowManager().getDefaultDisplay().getWidth();
        // The sampled row lies 3 px above 220 dp; at density 2 that is 440 - 3 = 437 px from the
        // top.
        int barY = (int) (220 * records.getResources().getDisplayMetrics().density) - 3;
        waitFor(() -> {
            Bitmap screen = surface.screen();
            // With the bar half filled, a point at 40 % of the width lies in the white part and
            // one at 90 % lies past it.
            return screen.getPixel(width * 4 / 10, barY) == Color.WHITE && screen.getPixel(width * 9 / 10, barY) != Color.WHITE;
        });

        // another day from the calendar
        click(records, R.id.ll_right_title);
        // pickDay works on the calendar dialog's decor view, which the title click just opened.
        pickDay(ShadowDialog.getLatestDialog().getWindow().getDecorView(), anotherDayOfThisMonth());
        waitFor(() -> rows(records).size() == 1);
        // The other day's only recording has type 4, which the row shows as the lock's state.
        assertEquals("Locked, low battery", ((TextView) row((RecyclerView) records.findViewById(R.id.device_record_rv), 0)
                .findViewById(R.id.tv_info)).getText().toString());
        // The title shows the picked day as yyyy-MM-dd, cut from the yyyyMMdd form that ymd gives.
        assertEquals(other.substring(0, 4) + "-" + other.substring(4, 6) + "-" + other.substring(6),
                ((TextView) records.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void sdFrameLoopsEndOnceTheirStreamsAreDisposed() throws Exception {
        // Only the SD calls are tested here, so a single recording of today is enough.
        fixture = new DeviceFixture("D400500601", "sdcard=1", "records=" + today() + "/081530/0/12");
        // The session is opened through Native just as the call screen opens one, and the same
        // session and play value go to every DevHelper call below.
        int session = fixture.session(), play = 7;
        DevHelper dev = DevHelper.instance();
        assertEquals(600, (int) await(dev.devGetBytesFromSdcard(today() + "/081530.avi", session, play)));
        // The handle this returns is the first argument of devGetSdcardVideoFrame, so it has to be
        // obtained first.
        long codec = await(dev.devInitSdcardPlay());
        AtomicInteger first = new AtomicInteger(), second = new AtomicInteger();
        Disposable one = dev.devGetSdcardVideoFrame(codec, session, play).subscribe(frame -> first.incrementAndGet());
        Disposable two = dev.devGetVideoFrameSdcard(session, play).subscribe(frame -> second.incrementAndGet());
        // Both counters must move before the thread check, so that each loop is known to be
        // running.
        waitFor(() -> first.get() > 0 && second.get() > 0);
        // running() scans every thread's stack for a DevHelper frame whose method name contains
        // the factory method's name between dollar signs, as a lambda body's does.
        assertTrue(DeviceFixture.running("devGetSdcardVideoFrame") && DeviceFixture.running("devGetVideoFrameSdcard"));
        one.dispose();
        two.dispose();
        // If a loop kept running after its stream was disposed, its frame would stay on some stack
        // and this wait would not end.
        waitFor(() -> !DeviceFixture.running("devGetSdcardVideoFrame") && !DeviceFixture.running("devGetVideoFrameSdcard"));
    }
}
