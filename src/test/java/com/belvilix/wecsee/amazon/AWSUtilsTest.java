/*
 * Tests AWSUtils against a local S3 server that CloudFixture starts, filled by setUp with pictures
 * keyed and tagged as a device puts them. Each test calls AWSUtils and waits on its result, and
 * tearDown stops the server.
 */
package com.belvilix.wecsee.amazon;

import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.amazon.utils.AWSUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.belvilix.wecsee.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The record rules under the message jobs: a day's pictures grouped into records, filtered by
 * event kind, metadata read; a removed device's pictures deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AWSUtilsTest {
    /**
     * A new fixture, and so a new empty bucket, for each test.
     */
    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture();
        // SN1 on 2024-01-02: a door call with two pictures, an unlock, an infrared and a tamper alarm
        cloud.picture("SN1", "20240102", "080000", 0, 1, "status", "1");
        cloud.picture("SN1", "20240102", "080000", 0, 2, "status", "1");
        // Metadata comes in key-value pairs; an odd last entry would be dropped.
        cloud.picture("SN1", "20240102", "090000", 3, 1, "lock-name", "00012", "lock-type", "1");
        cloud.picture("SN1", "20240102", "100000", 1, 1);
        cloud.picture("SN1", "20240102", "110000", 2, 1);
        // another day and another device
        cloud.picture("SN1", "20240101", "230000", 4, 1);
        cloud.picture("SN2", "20240102", "080000", 0, 1);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Always asks for SN1, so SN2's picture never shows up here.
     */
    private List<AWSRecord> day(String day, int event) throws Exception {
        return await(AWSUtils.getInstance().getImageRecord("SN1", day, event));
    }

    @Test
    public void aDaysPicturesBecomeRecordsOfTheEventKind() throws Exception {
        // the callers' day carries a trailing space
        List<AWSRecord> all = day("20240102 ", 3);
        assertEquals(4, all.size());
        AWSRecord call = all.get(0);
        assertEquals("SN1", call.getDeviceId());
        assertEquals("20240102/080000", call.getTime());
        assertEquals(1, call.getStatus());
        // With no lock-name metadata, the lock name reads "00000".
        assertEquals("00000", call.getLockName());
        assertTrue(call.getUrl01().endsWith("/" + CloudFixture.BUCKET + "/SN1/20240102/08000001.jpg"));
        assertTrue(call.getUrl02().endsWith("/" + CloudFixture.BUCKET + "/SN1/20240102/08000002.jpg"));
        // There is no third slot, so the third URL is null.
        assertNull(call.getUrl03());

        // Event 4 gives only the type-3 picture, with its lock name and lock type read from
        // metadata.
        List<AWSRecord> unlocks = day("20240102", 4);
        assertEquals(1, unlocks.size());
        assertEquals("00012", unlocks.get(0).getLockName());
        assertEquals(1, unlocks.get(0).getLockType());

        assertEquals(1, day("20240102", 0).size());
        List<AWSRecord> alarms = day("20240102", 6);
        assertEquals(2, alarms.size());
        // Event 6 gives the type-1 and type-2 records, in that order.
        assertEquals(1, alarms.get(0).getType());
        assertEquals(2, alarms.get(1).getType());
    }

    @Test
    public void deletesAllOfADevice() throws Exception {
        // Removes every key under SN1/, the other day's too, leaving only SN2's single key.
        assertTrue(await(AWSUtils.getInstance().deleteAppointAWSImageData("SN1")));
        List<String> left = new ArrayList<>(cloud.s3.keys(CloudFixture.BUCKET));
        assertEquals(1, left.size());
        assertTrue(left.get(0).startsWith("SN2/"));
    }
}
