/*
 * Keeps the user's bound devices in a local LitePal table, converting between the network
 * library's DeviceInfo objects and rows of this class, with all per-device lookups, updates and
 * deletes matched on the sn column. Writes come as a single insert-or-rename, a one-column update,
 * a merge of a list into the stored rows, and a wipe-and-reinsert of a list. Reads turn rows back
 * into new DeviceInfo objects with the same field mapping, leaving out id. The shared instance
 * from getInstance holds no state the methods read; every method works through static DataSupport
 * calls and freshly built instances.
 */
package com.belvilix.wecsee.model;

import android.content.ContentValues;
import android.util.Log;

import com.ralrilor.netlib.bean.account.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @Desc: 存储用户绑定的设备信息
 */
public class UserBindEquipment extends DataSupport {
    private final String TAG = "UserBindEquipment";

    /*设备SN{可用于搜索设备的参数}*/
    private String sn;
    /*用户设置的设备别名{需要保存到本地}*/
    private String equipment_name;
    /*设备密码{需要保存到本地}*/
    private String equipment_password;
    /**
     * These fields mirror DeviceInfo fields of the same name and are copied one to one; a field
     * added to both classes must be added to all five copy blocks here and to the ContentValues
     * list in saveDataList to be stored and read back.
     */
    private String didcheck;
    private String gateway;
    private String appUnlockKey;
    private String devType;
    private String bUnlockPush;
    private String bSIR;
    private String addKey;
    private String utc;
    private String loginTime;
    private String loginSecond;
    private String did;
    /**
     * Never copied to or from DeviceInfo by any method here, so a DeviceInfo built from a row does
     * not carry it.
     */
    private int id;
    private int own;
    private int ownerId;
    private long createTime;
    private String initString;
    private String bindingId;
    private String device_key;
    private int battery;
    private int wifiEnergy;

    /**
     * Backs getInstance; the methods here never save this instance, they build their own.
     */
    private static UserBindEquipment userBindEquipmentInstance;

    /**
     * Double-checked lazy creation of the one shared instance, used by callers only as an entry
     * point to the helper methods.
     */
    public static UserBindEquipment getInstance() {
        if (userBindEquipmentInstance == null) {
            synchronized (UserBindEquipment.class) {
                if (userBindEquipmentInstance == null) {
                    userBindEquipmentInstance = new UserBindEquipment();
                }
            }
        }
        return userBindEquipmentInstance;
    }

    /**
     * No-argument constructor used by every write path here to build a row before save or saveAll.
     */
    public UserBindEquipment() {

    }

    /*更新数据库内字段的值*/
    public Boolean saveAndUpgradeData(DeviceInfo deviceInfo, String updateName) {
        // Returns false only for a null deviceInfo and true otherwise, whatever the database
        // outcome. If a row already has this sn, only equipment_name is rewritten, and only when
        // updateName is non-null; the other DeviceInfo values are ignored. If no row has the sn, a
        // full row is built from deviceInfo and saved. Example: with stored sn "A" named "x",
        // updateName "y" renames it to "y", while null leaves "x" and still returns true.
        Log.i(TAG, "saveAndUpgradeData-->>updateAll:" + updateName);
        if (deviceInfo != null) {
            Log.i(TAG, "saveAndUpgradeData-->>updateAll----deviceInfo sn:" + deviceInfo.getSn());
            Log.i(TAG, "saveAndUpgradeData-->>updateAll----deviceInfo name:" + deviceInfo.getEquipment_name());
            // The sn is passed as a bound argument for the ? placeholder, and find returns every
            // matching row; only whether the list is empty is used.
            final List<UserBindEquipment> userBindEquipments = DataSupport.where(" sn =?", deviceInfo.getSn()).find(UserBindEquipment.class);
            if (userBindEquipments.size() > 0) {
                //更新
                //只更新名字
                if (updateName != null) {
                    Log.i(TAG, "saveAndUpgradeData-->>updateAll:" + updateName);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("equipment_name", updateName);
                    // updateAll touches every row with this sn, so rows sharing an sn are all
                    // renamed together.
                    DataSupport.updateAll(UserBindEquipment.class, contentValues, " sn =?", deviceInfo.getSn());
                }
            } else {
                //保存
                Log.i(TAG, "saveAndUpgradeData-->>save:" + deviceInfo.toString());
                // Insert path: all 22 copied values come from deviceInfo, including the name, and
                // updateName plays no part.
                UserBindEquipment bindEquipment = new UserBindEquipment();
                bindEquipment.setEquipment_name(deviceInfo.getEquipment_name());
                bindEquipment.setEquipment_password(deviceInfo.getEquipment_password());
                bindEquipment.setDidcheck(deviceInfo.getDidcheck());
                bindEquipment.setGateway(deviceInfo.getGateway());
                bindEquipment.setAppUnlockKey(deviceInfo.getAppUnlockKey());
                bindEquipment.setDevType(deviceInfo.getDevType());
                bindEquipment.setbUnlockPush(deviceInfo.getbUnlockPush());
                bindEquipment.setbSIR(deviceInfo.getbSIR());
                bindEquipment.setAddKey(deviceInfo.getAddKey());
                bindEquipment.setUtc(deviceInfo.getUtc());
                bindEquipment.setLoginTime(deviceInfo.getLoginTime());
                bindEquipment.setLoginSecond(deviceInfo.getLoginSecond());
                bindEquipment.setOwn(deviceInfo.getOwn());
                bindEquipment.setOwnerId(deviceInfo.getOwnerId());
                bindEquipment.setCreateTime(deviceInfo.getCreateTime());
                bindEquipment.setSn(deviceInfo.getSn());
                bindEquipment.setDid(deviceInfo.getDid());
                bindEquipment.setInitString(deviceInfo.getInitString());
                bindEquipment.setBindingId(deviceInfo.getBindingId());
                bindEquipment.setDevice_key(deviceInfo.getDevice_key());
                bindEquipment.setBattery(deviceInfo.getBattery());
                bindEquipment.setWifiEnergy(deviceInfo.getWifiEnergy());
                if (bindEquipment.save()) {//保存成功
                    Log.w(TAG, "saveAndUpgradeData-->>save:成功~~~");
                } else {
                    Log.w(TAG, "saveAndUpgradeData-->>save:失败!!!!");
                }
            }
            // Reached on both branches, so true means only that deviceInfo was non-null.
            return true;
        }
        return false;
    }

    /*更新数据库内某字段的值*/
    public Boolean upgradeData(String sn, String key, String nameData, String data) {
        // Returns false if sn, key or data is null and true otherwise, even when no row has that
        // sn. key is used as a column name in ContentValues, so it must name a column of this
        // table such as equipment_name; data becomes that column's value on every row whose sn
        // matches.
        if (sn != null && key != null && data != null) {
            Log.i(TAG, "saveAndUpgradeData-->>SN:" + sn);
            final List<UserBindEquipment> userBindEquipments = DataSupport.where(" sn =?", sn).find(UserBindEquipment.class);
            if (userBindEquipments.size() > 0) {
                Log.i(TAG, "saveAndUpgradeData-->>KEY:" + key);
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, data);
                DataSupport.updateAll(UserBindEquipment.class, contentValues, " sn =?", sn);
            }
            return true;
        }
        return false;
    }

    /*保存设备信息,先查找再保存/更新*/
    public Boolean saveDataList(List<DeviceInfo> deviceInfos) {
        // Merges the list into the table without removing rows absent from it: a stored sn has all
        // its columns overwritten with the incoming values, and an unknown sn is queued for one
        // batch insert after the loop. Returns false for a null or empty list and true otherwise.
        // When two entries share a stored sn, each updates it in turn and the later one's values
        // remain.
        List<UserBindEquipment> bindEquipmentList = new ArrayList<>();
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                // One new unsaved instance per entry; its values feed both the update branch and
                // the insert branch.
                UserBindEquipment bindEquipment = new UserBindEquipment();
                bindEquipment.setSn(deviceInfos.get(i).getSn());
                bindEquipment.setEquipment_name(deviceInfos.get(i).getEquipment_name());
                bindEquipment.setEquipment_password(deviceInfos.get(i).getEquipment_password());
                bindEquipment.setDidcheck(deviceInfos.get(i).getDidcheck());
                bindEquipment.setGateway(deviceInfos.get(i).getGateway());
                bindEquipment.setAppUnlockKey(deviceInfos.get(i).getAppUnlockKey());
                bindEquipment.setDevType(deviceInfos.get(i).getDevType());
                bindEquipment.setbUnlockPush(deviceInfos.get(i).getbUnlockPush());
                bindEquipment.setbSIR(deviceInfos.get(i).getbSIR());
                bindEquipment.setAddKey(deviceInfos.get(i).getAddKey());
                bindEquipment.setUtc(deviceInfos.get(i).getUtc());
                bindEquipment.setLoginTime(deviceInfos.get(i).getLoginTime());
                bindEquipment.setLoginSecond(deviceInfos.get(i).getLoginSecond());
                bindEquipment.setDid(deviceInfos.get(i).getDid());
                bindEquipment.setOwn(deviceInfos.get(i).getOwn());
                bindEquipment.setOwnerId(deviceInfos.get(i).getOwnerId());
                bindEquipment.setCreateTime(deviceInfos.get(i).getCreateTime());
                bindEquipment.setInitString(deviceInfos.get(i).getInitString());
                bindEquipment.setBindingId(deviceInfos.get(i).getBindingId());
                bindEquipment.setDevice_key(deviceInfos.get(i).getDevice_key());
                bindEquipment.setBattery(deviceInfos.get(i).getBattery());
                bindEquipment.setWifiEnergy(deviceInfos.get(i).getWifiEnergy());

                // Looks only in the database, so entries queued earlier in this loop are not
                // found. Example: stored A and B, input A, C, C: A is overwritten, both C entries
                // are queued and inserted, and B stays.
                final List<UserBindEquipment> storedEquipments = DataSupport.where(" sn =?", bindEquipment.getSn()).find(UserBindEquipment.class);
                if (storedEquipments.size() > 0) {//存在更新
                    // Every column, sn included, is rewritten from the incoming entry.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("sn", bindEquipment.getSn());
                    contentValues.put("equipment_name", bindEquipment.getEquipment_name());
                    contentValues.put("equipment_password", bindEquipment.getEquipment_password());
                    contentValues.put("didcheck", bindEquipment.getDidcheck());
                    contentValues.put("gateway", bindEquipment.getGateway());
                    contentValues.put("appUnlockKey", bindEquipment.getAppUnlockKey());
                    contentValues.put("devType", bindEquipment.getDevType());
                    contentValues.put("bUnlockPush", bindEquipment.getbUnlockPush());
                    contentValues.put("bSIR", bindEquipment.getbSIR());
                    contentValues.put("addKey", bindEquipment.getAddKey());
                    contentValues.put("utc", bindEquipment.getUtc());
                    contentValues.put("loginTime", bindEquipment.getLoginTime());
                    contentValues.put("loginSecond", bindEquipment.getLoginSecond());
                    contentValues.put("did", bindEquipment.getDid());
                    contentValues.put("own", bindEquipment.getOwn());
                    contentValues.put("ownerId", bindEquipment.getOwnerId());
                    contentValues.put("createTime", bindEquipment.getCreateTime());
                    contentValues.put("initString", bindEquipment.getInitString());
                    contentValues.put("bindingId", bindEquipment.getBindingId());
                    contentValues.put("device_key", bindEquipment.getDevice_key());
                    contentValues.put("battery", bindEquipment.getBattery());
                    contentValues.put("wifiEnergy", bindEquipment.getWifiEnergy());
                    Log.i(TAG, i + "更新-->>" + bindEquipment.getSn());
                    // Applies to every row with this sn, so rows sharing a stored sn end up with
                    // identical copied values.
                    DataSupport.updateAll(UserBindEquipment.class, contentValues, " sn =?", bindEquipment.getSn());
                } else {//不存在保存
                    Log.i(TAG, "保存-->>" + bindEquipment.getSn());
                    bindEquipmentList.add(bindEquipment);
                }
            }
            // Skips saveAll when every entry matched a stored row.
            if (bindEquipmentList.size() > 0) {
                Log.i(TAG, "保存-->>" + bindEquipmentList.size());
                // One saveAll writes all queued rows, after all per-entry updates above have
                // already run.
                DataSupport.saveAll(bindEquipmentList);
            }
            return true;
        }
        return false;
    }

    /*删除后重新保存绑定的设备列表*/
    public Boolean upgradeDeviceInfo(List<DeviceInfo> deviceInfos) {
        // Clears the table before checking the input, so a null or empty list leaves no bound
        // devices stored and returns false. Otherwise every entry becomes a new row in one saveAll
        // and the method returns true. Unlike saveDataList, the table afterwards holds only the
        // given entries, and rows not in the list are gone.
        deleteAllUserBindEquipment();
        List<UserBindEquipment> bindEquipmentList = new ArrayList<>();
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                UserBindEquipment bindEquipment = new UserBindEquipment();
                bindEquipment.setSn(deviceInfos.get(i).getSn());
                bindEquipment.setEquipment_name(deviceInfos.get(i).getEquipment_name());
                bindEquipment.setEquipment_password(deviceInfos.get(i).getEquipment_password());
                bindEquipment.setDidcheck(deviceInfos.get(i).getDidcheck());
                bindEquipment.setGateway(deviceInfos.get(i).getGateway());
                bindEquipment.setAppUnlockKey(deviceInfos.get(i).getAppUnlockKey());
                bindEquipment.setDevType(deviceInfos.get(i).getDevType());
                bindEquipment.setbUnlockPush(deviceInfos.get(i).getbUnlockPush());
                bindEquipment.setbSIR(deviceInfos.get(i).getbSIR());
                bindEquipment.setAddKey(deviceInfos.get(i).getAddKey());
                bindEquipment.setUtc(deviceInfos.get(i).getUtc());
                bindEquipment.setLoginTime(deviceInfos.get(i).getLoginTime());
                bindEquipment.setLoginSecond(deviceInfos.get(i).getLoginSecond());
                bindEquipment.setDid(deviceInfos.get(i).getDid());
                bindEquipment.setOwn(deviceInfos.get(i).getOwn());
                bindEquipment.setOwnerId(deviceInfos.get(i).getOwnerId());
                bindEquipment.setCreateTime(deviceInfos.get(i).getCreateTime());
                bindEquipment.setInitString(deviceInfos.get(i).getInitString());
                bindEquipment.setBindingId(deviceInfos.get(i).getBindingId());
                bindEquipment.setDevice_key(deviceInfos.get(i).getDevice_key());
                bindEquipment.setBattery(deviceInfos.get(i).getBattery());
                bindEquipment.setWifiEnergy(deviceInfos.get(i).getWifiEnergy());
                // Appended without any sn check, since the table was emptied at the start;
                // repeated sn values each become a row.
                bindEquipmentList.add(bindEquipment);
            }
            if (bindEquipmentList.size() > 0) {
                Log.i(TAG, "删除完,重新保存保存-->>" + bindEquipmentList.size());
                DataSupport.saveAll(bindEquipmentList);
                return true;
            }
        }
        return false;
    }

    /*查询全部已绑定设备*/
    public List<DeviceInfo> queryAllBindEquipment() {
        // Returns null only if findAll gives null; otherwise a new list of DeviceInfo copies in
        // the order findAll returns the rows. Each copy is a separate object, so changing it
        // leaves the stored row as it was; changes must be written back through saveDataList or
        // the update methods.
        Log.d(TAG, "-->>queryAllBindEquipment");
        List<DeviceInfo> bindEquipmentList = null;
        List<UserBindEquipment> list = DataSupport.findAll(UserBindEquipment.class);
        if (list != null) {
            Log.d(TAG, "-->>queryAllBindEquipment---list" + list.size());
            bindEquipmentList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // The mapping is the reverse of the one used when saving, so every value
                // round-trips except id.
                DeviceInfo newDeviceInfo = new DeviceInfo();
                newDeviceInfo.setSn(list.get(i).getSn());
                newDeviceInfo.setEquipment_name(list.get(i).getEquipment_name());
                newDeviceInfo.setEquipment_password(list.get(i).getEquipment_password());
                newDeviceInfo.setDidcheck(list.get(i).getDidcheck());
                newDeviceInfo.setGateway(list.get(i).getGateway());
                newDeviceInfo.setAppUnlockKey(list.get(i).getAppUnlockKey());
                newDeviceInfo.setDevType(list.get(i).getDevType());
                newDeviceInfo.setbUnlockPush(list.get(i).getbUnlockPush());
                newDeviceInfo.setbSIR(list.get(i).getbSIR());
                newDeviceInfo.setAddKey(list.get(i).getAddKey());
                newDeviceInfo.setUtc(list.get(i).getUtc());
                newDeviceInfo.setLoginTime(list.get(i).getLoginTime());
                newDeviceInfo.setLoginSecond(list.get(i).getLoginSecond());
                newDeviceInfo.setDid(list.get(i).getDid());
                newDeviceInfo.setOwn(list.get(i).getOwn());
                newDeviceInfo.setOwnerId(list.get(i).getOwnerId());
                newDeviceInfo.setCreateTime(list.get(i).getCreateTime());
                newDeviceInfo.setInitString(list.get(i).getInitString());
                newDeviceInfo.setBindingId(list.get(i).getBindingId());
                newDeviceInfo.setDevice_key(list.get(i).getDevice_key());
                newDeviceInfo.setBattery(list.get(i).getBattery());
                newDeviceInfo.setWifiEnergy(list.get(i).getWifiEnergy());
                Log.i(TAG, "查询-->>" + newDeviceInfo.getSn());
                bindEquipmentList.add(newDeviceInfo);
            }
        } else {
            Log.d(TAG, "-->>queryAllBindEquipment---list=====null");
        }
        return bindEquipmentList;
    }

    /*查询单个已绑定的设备*/
    public DeviceInfo queryBindEquipmentInfo(String sn) {
        // Never returns null: for a null or empty sn, or when no row matches, the result is a new
        // DeviceInfo on which none of the setters below ran, so callers must tell a miss from a
        // hit by its fields, such as its sn.
        DeviceInfo newDeviceInfo = new DeviceInfo();
        if (sn != null && !sn.equals("")) {
            Log.i("queryBindEquipmentInfo2", "-->>queryBindEquipmentInfo2" + sn);
            // When several rows share the sn, only the first found is used; findFirst gives null
            // when none match.
            UserBindEquipment equipment = DataSupport.where(" sn =?", sn).findFirst(UserBindEquipment.class);
            if (equipment != null) {
                Log.i("queryBindEquipmentInfo", "查询-->>" + equipment.getSn());
                newDeviceInfo.setSn(equipment.getSn());
                newDeviceInfo.setEquipment_name(equipment.getEquipment_name());
                newDeviceInfo.setEquipment_password(equipment.getEquipment_password());
                newDeviceInfo.setDidcheck(equipment.getDidcheck());
                newDeviceInfo.setGateway(equipment.getGateway());
                newDeviceInfo.setAppUnlockKey(equipment.getAppUnlockKey());
                newDeviceInfo.setDevType(equipment.getDevType());
                newDeviceInfo.setbUnlockPush(equipment.getbUnlockPush());
                newDeviceInfo.setbSIR(equipment.getbSIR());
                newDeviceInfo.setAddKey(equipment.getAddKey());
                newDeviceInfo.setUtc(equipment.getUtc());
                newDeviceInfo.setLoginTime(equipment.getLoginTime());
                newDeviceInfo.setLoginSecond(equipment.getLoginSecond());
                newDeviceInfo.setDid(equipment.getDid());
                newDeviceInfo.setOwn(equipment.getOwn());
                newDeviceInfo.setOwnerId(equipment.getOwnerId());
                newDeviceInfo.setCreateTime(equipment.getCreateTime());
                newDeviceInfo.setInitString(equipment.getInitString());
                newDeviceInfo.setBindingId(equipment.getBindingId());
                newDeviceInfo.setDevice_key(equipment.getDevice_key());
                newDeviceInfo.setBattery(equipment.getBattery());
                newDeviceInfo.setWifiEnergy(equipment.getWifiEnergy());
            }
        }
        return newDeviceInfo;
    }

    /*删除指定设备*/
    public int deleteBindEquipment(String sn) {
        // Returns the number of rows deleted: zero when no row has this sn, more than one if
        // several share it.
        return DataSupport.deleteAll(UserBindEquipment.class, "sn = ? ", sn);
    }

    /*删除所有保存的设备列表*/
    public int deleteAllUserBindEquipment() {
        // Removes every row with no condition; upgradeDeviceInfo calls this before it looks at its
        // input.
        return DataSupport.deleteAll(UserBindEquipment.class);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public String getEquipment_password() {
        return equipment_password;
    }

    public void setEquipment_password(String equipment_password) {
        this.equipment_password = equipment_password;
    }

    public String getDidcheck() {
        return didcheck;
    }

    public void setDidcheck(String didcheck) {
        this.didcheck = didcheck;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getAppUnlockKey() {
        return appUnlockKey;
    }

    public void setAppUnlockKey(String appUnlockKey) {
        this.appUnlockKey = appUnlockKey;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getbUnlockPush() {
        return bUnlockPush;
    }

    public void setbUnlockPush(String bUnlockPush) {
        this.bUnlockPush = bUnlockPush;
    }

    public String getbSIR() {
        return bSIR;
    }

    public void setbSIR(String bSIR) {
        this.bSIR = bSIR;
    }

    public String getAddKey() {
        return addKey;
    }

    public void setAddKey(String addKey) {
        this.addKey = addKey;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginSecond() {
        return loginSecond;
    }

    public void setLoginSecond(String loginSecond) {
        this.loginSecond = loginSecond;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getInitString() {
        return initString;
    }

    public void setInitString(String initString) {
        this.initString = initString;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getWifiEnergy() {
        return wifiEnergy;
    }

    public void setWifiEnergy(int wifiEnergy) {
        this.wifiEnergy = wifiEnergy;
    }

    /**
     * Builds the text from every instance field except id and TAG.
     */
    @Override
    public String toString() {
        return "UserBindEquipment{" +
                "sn='" + sn + '\'' +
                ", equipment_name='" + equipment_name + '\'' +
                ", equipment_password='" + equipment_password + '\'' +
                ", didcheck='" + didcheck + '\'' +
                ", gateway='" + gateway + '\'' +
                ", appUnlockKey='" + appUnlockKey + '\'' +
                ", devType='" + devType + '\'' +
                ", bUnlockPush='" + bUnlockPush + '\'' +
                ", bSIR='" + bSIR + '\'' +
                ", addKey='" + addKey + '\'' +
                ", utc='" + utc + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", loginSecond='" + loginSecond + '\'' +
                ", did='" + did + '\'' +
                ", own=" + own +
                ", ownerId=" + ownerId +
                ", createTime=" + createTime +
                ", initString='" + initString + '\'' +
                ", bindingId='" + bindingId + '\'' +
                ", device_key='" + device_key + '\'' +
                ", battery='" + battery + '\'' +
                ", wifiEnergy=" + wifiEnergy +
                '}';
    }
}
