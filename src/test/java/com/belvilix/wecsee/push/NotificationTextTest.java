/*
 * Each test delivers pushes through PushFixture and reads the text, the channel or the tap intent
 * of the newest notification. setUp resets NotificationUtils and the logout flag, and resets the
 * clock base and age counter that lockPush uses. Each lockPush call goes one second further back,
 * so pushes of the same type never share a time.
 */
package com.belvilix.wecsee.push;

import android.app.Notification;

import com.application.bean.PushInfo;
import com.belvilix.R;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.push.PushFixture.deliver;
import static com.belvilix.wecsee.push.PushFixture.latest;
import static com.belvilix.wecsee.push.PushFixture.manager;
import static com.belvilix.wecsee.push.PushFixture.text;
import static com.belvilix.wecsee.push.PushFixture.time;
import static com.belvilix.wecsee.push.PushFixture.xml;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification text by push type, and for the lock types (62, 63) by event or, failing that,
 * by status; the status names the type-63 channel and its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTextTest {

    /** Pushes of one type need different times, or the repeat filter drops them. */
    private static long now;
    /**
     * Seconds back for the next lockPush: 0, 1, 2 and so on within a test. This stays well inside
     * the minute after which pushes are dropped.
     */
    private static int age;

    @Before
    public void setUp() {
        // Fixed once per test, so every lockPush time is taken from the same instant and no two of
        // them match.
        now = System.currentTimeMillis();
        age = 0;
        PushFixture.resetNotificationUtils();
        AccountConfig.setLogout(false);
    }

    /** Delivers a push of a lock (devType 04) with a time of its own; returns its notification's text. */
    private static String lockPush(String type, String event, String status) throws Exception {
        // age++ uses the value before it increments: the first push is 0 seconds back, the next 1.
        deliver(type, xml("time", time(now, age++), "devId", "LK7", "devType", "04", "event", event, "status", status));
        return text(latest());
    }

    @Test
    public void lockPushesAreNamedByEventThenByStatus() throws Exception {
        // Event 5 gives the status_22 text even though the status is 00.
        assertEquals(app().getString(R.string.notification_status_22_en) + "-LK7", lockPush("62", "5", "00"));
        // Event 9 has no text of its own here, so status 01 decides. In the next line, the unknown
        // status 77 gives the unknown string.
        assertEquals(app().getString(R.string.notification_status_1_en) + "-LK7", lockPush("62", "9", "01"));
        assertEquals(app().getString(R.string.unknown) + "-LK7", lockPush("62", "9", "77"));
        assertEquals(app().getString(R.string.notification_status_15_en) + "-LK7", lockPush("63", "36", "02"));
        // An empty event leaves the choice to the status: 18 gives the status_14 text.
        assertEquals(app().getString(R.string.notification_status_14_en) + "-LK7", lockPush("63", "", "18"));
    }

    @Test
    public void type63ChannelFollowsTheStatusItMapsTo() throws Exception {
        // Status 16 is sent, but the expected channel id and the tap's PushInfo both carry 35, the
        // status it maps to.
        lockPush("63", "", "16");
        Notification notification = latest();
        assertEquals("channel_235en", notification.getChannelId());
        // The channel's sound URI ends in the raw resource id of sound_pry_en, so that id is
        // compared as a string.
        assertEquals(String.valueOf(R.raw.sound_pry_en),
                manager().getNotificationChannel("channel_235en").getSound().getLastPathSegment());
        PushInfo tapped = (PushInfo) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("pushInfo");
        assertEquals("35", tapped.getStatus());
        assertEquals(PushInfo.EVENT_TYPE_STATUS, tapped.getEvent());
    }

    @Test
    public void textFollowsTypeAndLanguage() throws Exception {
        // All three pushes use time(0), but their types differ, so the same-type-and-time filter
        // drops none of them.
        deliver("58", xml("time", time(0), "devId", "SN100", "devType", "01"));
        assertEquals(app().getString(R.string.notification_video_theft_en), text(latest()));
        // describe is percent-encoded in GB2312, and deliver URL-encodes the whole XML again. The
        // expected text is the decoded phrase alone, with no device suffix.
        deliver("61", xml("time", time(0), "devId", "SN100", "devType", "01",
                "describe", URLEncoder.encode("门铃电量低", "GB2312")));
        assertEquals("门铃电量低", text(latest()));
        // Only after the switch to zh does the cn string appear, with the -SN100 suffix.
        AccountConfig.setAppLanguage("zh");
        deliver("57", xml("time", time(0), "devId", "SN100", "devType", "01"));
        assertEquals(app().getString(R.string.notification_video_cn) + "-SN100", text(latest()));
    }
}
