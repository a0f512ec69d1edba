package com.application.utils;

import com.application.bean.DeviceConfig;
import com.application.bean.DeviceRecord;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the device's replies.
 * <p>
 * Configuration ('8' "0", and 0xA2 when the device has rotation or features):
 * <pre>
 * &lt;CONFIG&gt;&lt;INFRARED&gt;1&lt;/INFRARED&gt;&lt;THEFT&gt;0&lt;/THEFT&gt;&lt;VERSION&gt;LMS_V2.1.05&lt;/VERSION&gt;
 * &lt;MCU_VERSION&gt;MCU_V1.03&lt;/MCU_VERSION&gt;&lt;SPK_VOLUME&gt;-3.0&lt;/SPK_VOLUME&gt;
 * &lt;SDCARD_FREE&gt;7.38G&lt;/SDCARD_FREE&gt;&lt;SDCARD_TOTAL&gt;7.40G&lt;/SDCARD_TOTAL&gt;
 * &lt;ROTATE&gt;1&lt;/ROTATE&gt;&lt;LCDROTATE&gt;0&lt;/LCDROTATE&gt;&lt;LEDROTATE&gt;0&lt;/LEDROTATE&gt;&lt;/CONFIG&gt;
 * </pre>
 * MCU_VERSION and SPK_VOLUME only come from devices that have them; SDCARD_FREE and SDCARD_TOTAL
 * are "1" without a card. Tags the bean has no field for are skipped.
 * <p>
 * Recordings of a day ('P' yyyyMMdd):
 * <pre>
 * &lt;RECORDS&gt;&lt;RECORD&gt;&lt;NAME&gt;120301.avi&lt;/NAME&gt;&lt;TIME&gt;120301&lt;/TIME&gt;&lt;TYPE&gt;1&lt;/TYPE&gt;&lt;/RECORD&gt;...&lt;/RECORDS&gt;
 * </pre>
 */
public class FirmwareParseHelpUtils {

    private static final String TAG = "FirmwareParseHelpUtils";

    /**
     * Returns null when the text holds none of the configuration tags (e.g. "1", "TIME_OUT") or
     * is not XML at all.
     */
    public static DeviceConfig parseXMLWithPull(String xml) {
        if (xml == null || !xml.contains("<")) {
            return null;
        }
        DeviceConfig config = new DeviceConfig();
        boolean found = false;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("INFRARED".equalsIgnoreCase(tag)) {
                        config.setInfrared(parser.nextText().trim());
                        found = true;
                    } else if ("THEFT".equalsIgnoreCase(tag)) {
                        config.setTheft(parser.nextText().trim());
                        found = true;
                    } else if ("VERSION".equalsIgnoreCase(tag)) {
                        config.setVersion(parser.nextText().trim());
                        found = true;
                    } else if ("MCU_VERSION".equalsIgnoreCase(tag)) {
                        config.setMcuVersion(parser.nextText().trim());
                        found = true;
                    } else if ("SPK_VOLUME".equalsIgnoreCase(tag)) {
                        config.setSpkVolume(parser.nextText().trim());
                        found = true;
                    } else if ("SDCARD_FREE".equalsIgnoreCase(tag)) {
                        config.setSdcardFree(parser.nextText().trim());
                        found = true;
                    } else if ("SDCARD_TOTAL".equalsIgnoreCase(tag)) {
                        config.setSdcardTotal(parser.nextText().trim());
                        found = true;
                    } else if ("ROTATE".equalsIgnoreCase(tag)) {
                        config.setRotate(parser.nextText().trim());
                        found = true;
                    } else if ("LCDROTATE".equalsIgnoreCase(tag)) {
                        config.setLcdrotate(parser.nextText().trim());
                        found = true;
                    } else if ("LEDROTATE".equalsIgnoreCase(tag)) {
                        config.setLedrotate(parser.nextText().trim());
                        found = true;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseXMLWithPull: " + e.getMessage());
        }
        return found ? config : null;
    }

    /**
     * Never null: a reply without records (no card, "", broken XML) gives the records read so far.
     */
    public static List<DeviceRecord> parseXMLWithPullDeviceRecord(String xml) {
        List<DeviceRecord> records = new ArrayList<>();
        if (xml == null || !xml.contains("<")) {
            return records;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            DeviceRecord record = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("RECORD".equalsIgnoreCase(tag)) {
                        record = new DeviceRecord();
                    } else if (record != null && "NAME".equalsIgnoreCase(tag)) {
                        record.setVideoName(parser.nextText().trim());
                    } else if (record != null && "TIME".equalsIgnoreCase(tag)) {
                        record.setDateTime(parser.nextText().trim());
                    } else if (record != null && "TYPE".equalsIgnoreCase(tag)) {
                        try {
                            record.setType(Integer.parseInt(parser.nextText().trim()));
                        } catch (NumberFormatException e) {
                            record.setType(0);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "RECORD".equalsIgnoreCase(tag) && record != null) {
                    if (record.getVideoName() != null && !record.getVideoName().equals("")) {
                        records.add(record);
                    }
                    record = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseXMLWithPullDeviceRecord: " + e.getMessage());
        }
        return records;
    }

    /**
     * Brings a firmware version, as the device reports it or as the server names the firmware
     * file, to the bare version number so that both compare as strings: the digits and dots after
     * the last "V" that is followed by a digit (or from the first digit when there is no such
     * "V"), up to the first other character. "LMS_V2.1.05" and "LMS_V2.1.05_20190301.bin" both
     * give "2.1.05". Text without a digit comes back trimmed; null stays null.
     */
    public static String parseVersion(String version) {
        if (version == null) {
            return null;
        }
        String v = version.trim();
        int start = -1;
        for (int i = v.length() - 2; i >= 0; i--) {
            if ((v.charAt(i) == 'V' || v.charAt(i) == 'v') && Character.isDigit(v.charAt(i + 1))) {
                start = i + 1;
                break;
            }
        }
        if (start < 0) {
            for (int i = 0; i < v.length(); i++) {
                if (Character.isDigit(v.charAt(i))) {
                    start = i;
                    break;
                }
            }
        }
        if (start < 0) {
            return v;
        }
        int end = start;
        while (end < v.length() && (Character.isDigit(v.charAt(end)) || v.charAt(end) == '.')) {
            end++;
        }
        String number = v.substring(start, end);
        // a dot that only ends the number, as in "2.1.05.bin", is not part of it
        while (number.endsWith(".")) {
            number = number.substring(0, number.length() - 1);
        }
        return number;
    }
}
