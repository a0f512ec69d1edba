package com.belvilix.wecsee.device;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.bean.DeviceRecord;
import com.belvilix.R;
import com.belvilix.wecsee.activities.notify.DeviceRecordActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.belvilix.wecsee.device.DeviceFixture.today;
import static com.belvilix.wecsee.device.DeviceFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: the SD card's recordings of a day, newest first; one is played and sought; another day
 * is picked in the calendar.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoSurfaceView.class)
public class DeviceRecordTest {
    private DeviceFixture fixture;

    @After
    public void tearDown() {
        if (fixture != null) {
            fixture.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<DeviceRecord> rows(DeviceRecordActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_record_rv);
        BaseQuickAdapter<DeviceRecord, ?> adapter = (BaseQuickAdapter<DeviceRecord, ?>) list.getAdapter();
        List<DeviceRecord> rows = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    private static Callable<Boolean> rowCount(final DeviceRecordActivity activity, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity).size() == count;
            }
        };
    }

    /** A day of this month other than today, yyyyMMdd. */
    private static Calendar otherDay() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        return day;
    }

    /** Clicks the calendar's day, as a finger would. */
    private static void pick(Dialog calendar, Calendar day) throws Exception {
        CalendarDay wanted = CalendarDay.from(day);
        View view = findDay(calendar.getWindow().getDecorView(), wanted);
        assertNotNull("no day " + wanted + " in the calendar", view);
        view.performClick();
    }

    private static View findDay(View view, CalendarDay wanted) throws Exception {
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return wanted.equals(getDate.invoke(view)) && view.isEnabled() ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dayListPlaysSeeksAndChangesDay() throws Exception {
        String other = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(otherDay().getTime());
        fixture = new DeviceFixture("D400500600", "sdcard=1", "video_size=1",
                "records=" + today() + "/081530/0/12;" + today() + "/143011/2/20;" + today() + "/101204/1/8;"
                        + other + "/120000/4/5");
        // started as the device list starts it
        DeviceInfo device = fixture.storedDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRecordActivity.class);
        intent.putExtra("device_record_init_string", device.getInitString());
        intent.putExtra("device_record_did", device.getDid());
        intent.putExtra("device_record_sn", device.getSn());
        final DeviceRecordActivity records = fixture.open(DeviceRecordActivity.class, intent);

        waitFor(rowCount(records, 3));
        assertEquals("143011", rows(records).get(0).getDateTime());
        assertEquals("101204", rows(records).get(1).getDateTime());
        assertEquals("081530", rows(records).get(2).getDateTime());

        // play the 8 s infrared clip: 400 chunks of 20 ms, its red picture on screen
        RecyclerView list = (RecyclerView) records.findViewById(R.id.device_record_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        final SeekBar seekBar = (SeekBar) records.findViewById(R.id.device_record_sb);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seekBar.getMax() == 400;
            }
        });
        assertEquals("8", ((TextView) records.findViewById(R.id.device_record_tv)).getText().toString());
        final ShadowVideoSurfaceView surface = Shadow.extract(records.findViewById(R.id.device_record_sv));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap screen = surface.screen();
                return screen != null && Color.red(screen.getPixel(50, 50)) > 150 && Color.green(screen.getPixel(50, 50)) < 80;
            }
        });

        // seek to the middle: the clip's position bar is white up to there
        seekBar.setProgress(200);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        final int width = records.getWindowManager().getDefaultDisplay().getWidth();
        final int barY = (int) (220 * records.getResources().getDisplayMetrics().density) - 3;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap screen = surface.screen();
                return screen.getPixel(width * 4 / 10, barY) == Color.WHITE
                        && screen.getPixel(width * 9 / 10, barY) != Color.WHITE;
            }
        });

        // another day from the calendar
        records.findViewById(R.id.ll_right_title).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        DeviceFixture.idleFor(200);
        pick(calendar, otherDay());
        waitFor(rowCount(records, 1));
        assertEquals(4, rows(records).get(0).getType());
        assertEquals(other.substring(0, 4) + "-" + other.substring(4, 6) + "-" + other.substring(6),
                ((TextView) records.findViewById(R.id.tv_title)).getText().toString());
    }
}
