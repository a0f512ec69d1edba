package com.belvilix.wecsee.device;

import com.application.bean.DeviceConfig;
import com.application.bean.DeviceRecord;
import com.application.utils.FirmwareParseHelpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The parsers of the device's replies that the talking jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRepliesTest {

    @Test
    public void configurationKeepsEveryValueAndRejectsPlainReplies() {
        // One full configuration reply; every tag is checked below except FEATURES.
        DeviceConfig config = FirmwareParseHelpUtils.parseXMLWithPull(
                "<CONFIG><INFRARED>3</INFRARED><THEFT>1</THEFT><VERSION>LMS_V2.1.05</VERSION>"
                        + "<MCU_VERSION>MCU_V1.03</MCU_VERSION><SPK_VOLUME></SPK_VOLUME><SDCARD_FREE>1</SDCARD_FREE>"
                        + "<SDCARD_TOTAL>1</SDCARD_TOTAL><ROTATE>1</ROTATE><LCDROTATE>2</LCDROTATE><LEDROTATE>0</LEDROTATE>"
                        + "<FEATURES>LOCKENCRYPT</FEATURES></CONFIG>");
        assertEquals("3", config.getInfrared());
        assertEquals("1", config.getTheft());
        assertEquals("LMS_V2.1.05", config.getVersion());
        assertEquals("MCU_V1.03", config.getMcuVersion());
        // an empty volume stays "" (the settings screen reads it as 0), not null
        assertEquals("", config.getSpkVolume());
        assertEquals("1", config.getSdcardFree());
        assertEquals("1", config.getSdcardTotal());
        assertEquals("1", config.getRotate());
        assertEquals("2", config.getLcdrotate());
        assertEquals("0", config.getLedrotate());
        // "1" (no rotation feature), a time-out and broken text are no configuration
        assertNull(FirmwareParseHelpUtils.parseXMLWithPull("1"));
        assertNull(FirmwareParseHelpUtils.parseXMLWithPull("TIME_OUT"));
        // XML cut off inside CONFIG gives null, not a half-filled configuration.
        assertNull(FirmwareParseHelpUtils.parseXMLWithPull("<CONFIG><ROTATE>1"));
    }

    @Test
    public void recordingsOfADayKeepNameTimeAndType() {
        // The third RECORD has no NAME, and the size check below expects it to be dropped.
        List<DeviceRecord> records = FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(
                "<RECORDS><RECORD><NAME>081530.avi</NAME><TIME>081530</TIME><TYPE>0</TYPE></RECORD>"
                        + "<RECORD><NAME>101204.avi</NAME><TIME>101204</TIME><TYPE>4</TYPE></RECORD>"
                        + "<RECORD><TIME>111111</TIME><TYPE>1</TYPE></RECORD></RECORDS>");
        assertEquals(2, records.size());
        assertEquals("081530.avi", records.get(0).getVideoName());
        assertEquals("081530", records.get(0).getDateTime());
        // TYPE is turned into an int, while TIME stays a string, leading zero included.
        assertEquals(0, records.get(0).getType());
        assertEquals(4, records.get(1).getType());
        // no card ("1") and an empty day give an empty list, never null
        assertTrue(FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord("1").isEmpty());
        assertTrue(FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord("<RECORDS></RECORDS>").isEmpty());
    }

    @Test
    public void versionsOfDeviceAndServerCompareInOneForm() {
        // The prefix up to the V, anything after a further underscore and a .bin ending are all
        // removed, so device and server names meet in one form.
        assertEquals("2.1.05", FirmwareParseHelpUtils.parseVersion("LMS_V2.1.05"));
        assertEquals("2.1.05", FirmwareParseHelpUtils.parseVersion("LMS_V2.1.05_20190301.bin"));
        assertEquals("2.1.06", FirmwareParseHelpUtils.parseVersion("fw2_v2.1.06.bin"));
        // Surrounding spaces are trimmed, and text holding no version, such as "beta", comes back
        // unchanged.
        assertEquals("3.0", FirmwareParseHelpUtils.parseVersion(" 3.0 "));
        assertEquals("beta", FirmwareParseHelpUtils.parseVersion("beta"));
        // A null version stays null, so callers must check for it before comparing.
        assertNull(FirmwareParseHelpUtils.parseVersion(null));
        // Both sides go through parseVersion before compareTo, so the device's name and the
        // server's file name compare as plain strings: "2.1.05" sorts before "2.1.06".
        assertTrue(FirmwareParseHelpUtils.parseVersion("LMS_V2.1.05")
                .compareTo(FirmwareParseHelpUtils.parseVersion("LMS_V2.1.06.bin")) < 0);
    }
}
