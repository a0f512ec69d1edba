package com.belvilix.wecsee.amazon.utils;

import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.belvilix.wecsee.amazon.bean.AWSRecord;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.RxSchedulerHelper;
import com.ralrilor.netlib.bean.account.DeviceInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reads and deletes the devices' alarm pictures in the cloud bucket that the login names
 * (AccountConfig's cloud settings: bucket, key id, secret, domain, region).
 *
 * Bucket layout (a device writes it; the S3 stand-in, standin.s3.S3Server, documents the same):
 *   key      <sn>/<yyyyMMdd>/<HHmmss><t><n>.jpg
 *            t = AWSRecord.type, one digit (0 door call, 1 infrared, 2 tamper, 3 lock, 4 low power),
 *            n = picture slot 1..3 (url01..url03); the pictures of one event share the rest of the key.
 *            (Saving a picture, FileSdcardHelper.downloadAWSImage, drops t and n: it lands in the
 *            album as <sn>/<yyyyMMdd>/<HHmmss>.jpg, the form of a snapshot.)
 *   metadata x-amz-meta-status (call status), x-amz-meta-lock-name (lock user, "00000" none),
 *            x-amz-meta-lock-type (how the lock was opened).
 *
 * The domain setting (AccountConfig.getAwsUrlHead) is the S3 endpoint: "host[:port]" means https,
 * "http://host:port" or "https://host:port" is taken as written. Requests are path-style
 * (<endpoint>/<bucket>/<key>), so any S3-compatible endpoint works. The pictures are public-read:
 * their URLs are <endpoint>/<bucket>/<key>, the domain setting being the head of every picture URL.
 *
 * Event kinds asked for by the callers: 3 all, 0 door calls, 4 unlocks (type 3), 6 alarms (types 1, 2, 4).
 * Every Observable works on the io thread and answers on the main thread.
 */
public class AWSUtils {
    private static final String TAG = "AWSUtils";

    private static final int EVENT_DOOR = 0;
    private static final int EVENT_UNLOCK = 4;
    private static final int EVENT_ALARM = 6;

    private static final String META_STATUS = "status";
    private static final String META_LOCK_NAME = "lock-name";
    private static final String META_LOCK_TYPE = "lock-type";

    private static AWSUtils instance;

    private AmazonS3Client s3Client;
    private String bucketName;

    private AWSUtils() {
    }

    public static synchronized AWSUtils getInstance() {
        if (instance == null) {
            instance = new AWSUtils();
            instance.init();
        }
        return instance;
    }

    /**
     * (Re)builds the client from the stored cloud settings; the login calls it after saving them.
     */
    public synchronized void init() {
        bucketName = AccountConfig.getAwsBucketName();
        String endpoint = AccountConfig.getAwsUrlHead();
        String regionName = AccountConfig.getAwsBucketRegion();
        String id = AccountConfig.getAwsId();
        String key = AccountConfig.getAwsKey();
        Log.i(TAG, "init: bucket " + bucketName + " endpoint " + endpoint + " region " + regionName);

        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(id == null ? "" : id, key == null ? "" : key));
        Region region = (regionName == null || regionName.isEmpty()) ? null : RegionUtils.getRegion(regionName);
        if (region != null) {
            client.setRegion(region);
        }
        // The endpoint goes last: setRegion would replace it.
        if (endpoint != null && !endpoint.isEmpty()) {
            client.setEndpoint(endpoint);
        }
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        s3Client = client;
    }

    // ---- reading -------------------------------------------------------------------------

    /**
     * One device's records of a day (yyyyMMdd, a trailing space is ignored) and event kind. A failed
     * request gives an empty list.
     */
    public Observable<List<AWSRecord>> getImageRecord(final String deviceSn, final String day, final int event) {
        return Observable.fromCallable(new Callable<List<AWSRecord>>() {
            @Override
            public List<AWSRecord> call() {
                try {
                    return listRecords(deviceSn, day, event);
                } catch (Exception e) {
                    Log.e(TAG, "getImageRecord " + deviceSn + " " + day, e);
                    return new ArrayList<>();
                }
            }
        }).compose(RxSchedulerHelper.<List<AWSRecord>>ioToMain());
    }

    /**
     * The records of all the given devices for a day and event kind, device after device. A device
     * whose request fails adds nothing.
     */
    public Observable<List<AWSRecord>> getImageRecord(final List<DeviceInfo> deviceInfos, final String day, final int event) {
        return Observable.fromCallable(new Callable<List<AWSRecord>>() {
            @Override
            public List<AWSRecord> call() {
                List<AWSRecord> records = new ArrayList<>();
                for (DeviceInfo deviceInfo : new ArrayList<>(deviceInfos)) {
                    if (deviceInfo == null || deviceInfo.getSn() == null) {
                        continue;
                    }
                    try {
                        records.addAll(listRecords(deviceInfo.getSn(), day, event));
                    } catch (Exception e) {
                        Log.e(TAG, "getImageRecord " + deviceInfo.getSn() + " " + day, e);
                    }
                }
                return records;
            }
        }).compose(RxSchedulerHelper.<List<AWSRecord>>ioToMain());
    }

    /**
     * The device's latest record of an event kind, as each caller uses it: for alarms (6, the
     * alarm upload to biosec/alarm) its time "yyyyMMdd/HHmmss", which with the serial names the
     * pictures in the bucket; for other kinds (the device list's latest picture) the URL of its
     * first picture. "" when the device has none; errors reach the subscriber.
     */
    public Observable<String> getLatestImageRecord(final String deviceSn, final int event) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                AWSRecord latest = latestRecord(deviceSn, event);
                if (latest == null) {
                    return "";
                }
                if (event == EVENT_ALARM) {
                    return latest.getTime();
                }
                return latest.getUrl01() != null ? latest.getUrl01()
                        : latest.getUrl02() != null ? latest.getUrl02()
                        : latest.getUrl03() != null ? latest.getUrl03() : "";
            }
        }).compose(RxSchedulerHelper.<String>ioToMain());
    }

    // ---- deleting ------------------------------------------------------------------------

    /**
     * Deletes every picture of one record. Emits whether the bucket took the delete.
     */
    public Observable<Boolean> deleteAWSImageSingle(final AWSRecord record) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    String time = record.getTime();
                    String day = time.substring(0, 8);
                    String hms = time.substring(9);
                    String prefix = record.getDeviceId() + "/" + day + "/" + hms + record.getType();
                    deleteKeys(listKeys(prefix, null));
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "deleteAWSImageSingle " + record, e);
                    return false;
                }
            }
        }).compose(RxSchedulerHelper.<Boolean>ioToMain());
    }

    /**
     * Deletes all pictures of a device (it was removed or bound anew). Emits whether it worked.
     */
    public Observable<Boolean> deleteAppointAWSImageData(final String deviceSn) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    if (deviceSn == null || deviceSn.isEmpty()) {
                        return false;
                    }
                    deleteKeys(listKeys(deviceSn + "/", null));
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "deleteAppointAWSImageData " + deviceSn, e);
                    return false;
                }
            }
        }).compose(RxSchedulerHelper.<Boolean>ioToMain());
    }

    // ---- the layout ----------------------------------------------------------------------

    /**
     * Whether a record of this type belongs to the event kind asked for.
     */
    private static boolean matchesEvent(int type, int event) {
        switch (event) {
            case EVENT_DOOR:
                return type != 1 && type != 2 && type != 3 && type != 4;
            case EVENT_UNLOCK:
                return type == 3;
            case EVENT_ALARM:
                return type == 1 || type == 2 || type == 4;
            default:
                return true;
        }
    }

    /**
     * Reads a key of the layout into a record without pictures; the slot (1..3) goes into slot[0].
     * Null for a key that does not follow the layout.
     */
    private static AWSRecord parseKey(String key, int[] slot) {
        String[] parts = key.split("/");
        if (parts.length != 3 || parts[0].isEmpty() || !parts[1].matches("\\d{8}") || !parts[2].matches("\\d{7}[1-3]\\.jpg")) {
            return null;
        }
        String name = parts[2];
        AWSRecord record = new AWSRecord();
        record.setDeviceId(parts[0]);
        record.setTime(parts[1] + "/" + name.substring(0, 6));
        record.setType(name.charAt(6) - '0');
        if (slot != null) {
            slot[0] = name.charAt(7) - '0';
        }
        return record;
    }

    /**
     * Groups the keys of one listing into records (one per device, time and type), in key order,
     * keeping those of the event kind.
     */
    private static List<AWSRecord> groupRecords(List<String> keys, int event, Map<String, String> firstKeys) {
        Map<String, AWSRecord> records = new LinkedHashMap<>();
        int[] slot = new int[1];
        for (String key : keys) {
            AWSRecord parsed = parseKey(key, slot);
            if (parsed == null || !matchesEvent(parsed.getType(), event)) {
                continue;
            }
            String id = parsed.getDeviceId() + "/" + parsed.getTime() + "_" + parsed.getType();
            AWSRecord record = records.get(id);
            if (record == null) {
                record = parsed;
                records.put(id, record);
                if (firstKeys != null) {
                    firstKeys.put(id, key);
                }
            }
            if (slot[0] == 1) {
                record.setUrl01(key);
            } else if (slot[0] == 2) {
                record.setUrl02(key);
            } else {
                record.setUrl03(key);
            }
        }
        return new ArrayList<>(records.values());
    }

    // ---- bucket access (io thread) -------------------------------------------------------

    private List<AWSRecord> listRecords(String deviceSn, String day, int event) {
        if (deviceSn == null || day == null) {
            return new ArrayList<>();
        }
        List<String> keys = listKeys(deviceSn + "/" + day.trim() + "/", null);
        return complete(keys, event);
    }

    /** Keys into records with their metadata and picture URLs. */
    private List<AWSRecord> complete(List<String> keys, int event) {
        Map<String, String> firstKeys = new LinkedHashMap<>();
        List<AWSRecord> records = groupRecords(keys, event, firstKeys);
        AmazonS3Client client = s3Client;
        int i = 0;
        for (String firstKey : firstKeys.values()) {
            AWSRecord record = records.get(i++);
            ObjectMetadata metadata = client.getObjectMetadata(bucketName, firstKey);
            Map<String, String> meta = metadata.getUserMetadata();
            record.setStatus(toInt(meta.get(META_STATUS)));
            record.setLockType(toInt(meta.get(META_LOCK_TYPE)));
            String lockName = meta.get(META_LOCK_NAME);
            if (lockName != null && !lockName.isEmpty()) {
                record.setLockName(lockName);
            }
            record.setUrl01(url(client, record.getUrl01()));
            record.setUrl02(url(client, record.getUrl02()));
            record.setUrl03(url(client, record.getUrl03()));
        }
        return records;
    }

    /**
     * The newest record of a kind: the device's days newest first, until one holds such a record.
     */
    private AWSRecord latestRecord(String deviceSn, int event) {
        List<String> days = new ArrayList<>();
        listKeys(deviceSn + "/", days);
        Collections.sort(days, Collections.<String>reverseOrder());
        for (String dayPrefix : days) {
            List<AWSRecord> records = complete(listKeys(dayPrefix, null), event);
            if (!records.isEmpty()) {
                // Keys list in time order, so the last record is the newest of the day.
                return records.get(records.size() - 1);
            }
        }
        return null;
    }

    /**
     * All keys under a prefix, page after page. With commonPrefixes given, the listing stops at the
     * next "/" and the sub-folders go there instead.
     */
    private List<String> listKeys(String prefix, List<String> commonPrefixes) {
        AmazonS3Client client = s3Client;
        List<String> keys = new ArrayList<>();
        ListObjectsRequest request = new ListObjectsRequest().withBucketName(bucketName).withPrefix(prefix);
        if (commonPrefixes != null) {
            request.setDelimiter("/");
        }
        ObjectListing listing = client.listObjects(request);
        while (true) {
            for (S3ObjectSummary summary : listing.getObjectSummaries()) {
                keys.add(summary.getKey());
            }
            if (commonPrefixes != null) {
                commonPrefixes.addAll(listing.getCommonPrefixes());
            }
            if (!listing.isTruncated()) {
                break;
            }
            listing = client.listNextBatchOfObjects(listing);
        }
        return keys;
    }

    private void deleteKeys(List<String> keys) {
        AmazonS3Client client = s3Client;
        for (int from = 0; from < keys.size(); from += 1000) {
            List<String> batch = keys.subList(from, Math.min(keys.size(), from + 1000));
            client.deleteObjects(new DeleteObjectsRequest(bucketName).withKeys(batch.toArray(new String[0])));
        }
    }

    private String url(AmazonS3Client client, String key) {
        return key == null ? null : client.getUrl(bucketName, key).toString();
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
