package com.application.utils;

import android.util.Log;

import com.application.bean.PushInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/**
 * 推送消息解析
 * <p>
 * A door push carries one XML element per PushInfo field, under any root element, for instance
 * <pre>
 * &lt;PUSH&gt;&lt;time&gt;20240101120000&lt;/time&gt;&lt;event&gt;1&lt;/event&gt;&lt;status&gt;01&lt;/status&gt;
 * &lt;devId&gt;SN0001&lt;/devId&gt;&lt;devType&gt;01&lt;/devType&gt;&lt;devDID&gt;(encrypted did)&lt;/devDID&gt;
 * &lt;devName&gt;%C3%C5&lt;/devName&gt;&lt;roomno&gt;&lt;/roomno&gt;&lt;describe&gt;&lt;/describe&gt;&lt;/PUSH&gt;
 * </pre>
 * time is yyyyMMddHHmmss; devDID stays encrypted; devName, roomno and describe stay GB2312
 * URL-encoded (their readers decode them). Tag names are matched in any case.
 */
public class PushUtils {

    private static final String TAG = "PushUtils";

    /**
     * Never returns null: malformed XML stops parsing and returns the fields read so far.
     */
    public static PushInfo doOnBellParseXMLWithPull(String xml) {
        PushInfo pushInfo = new PushInfo();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if ("time".equalsIgnoreCase(tag)) {
                        pushInfo.setTime(xmlPullParser.nextText().trim());
                    } else if ("event".equalsIgnoreCase(tag)) {
                        pushInfo.setEvent(xmlPullParser.nextText().trim());
                    } else if ("status".equalsIgnoreCase(tag)) {
                        pushInfo.setStatus(xmlPullParser.nextText().trim());
                    } else if ("devId".equalsIgnoreCase(tag)) {
                        pushInfo.setDevId(xmlPullParser.nextText().trim());
                    } else if ("devType".equalsIgnoreCase(tag)) {
                        pushInfo.setDevType(xmlPullParser.nextText().trim());
                    } else if ("devDID".equalsIgnoreCase(tag)) {
                        pushInfo.setDevDID(xmlPullParser.nextText().trim());
                    } else if ("devName".equalsIgnoreCase(tag)) {
                        pushInfo.setDevName(xmlPullParser.nextText().trim());
                    } else if ("roomno".equalsIgnoreCase(tag)) {
                        pushInfo.setRoomno(xmlPullParser.nextText().trim());
                    } else if ("describe".equalsIgnoreCase(tag)) {
                        pushInfo.setDescribe(xmlPullParser.nextText().trim());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "doOnBellParseXMLWithPull: " + pushInfo);
        return pushInfo;
    }
}
