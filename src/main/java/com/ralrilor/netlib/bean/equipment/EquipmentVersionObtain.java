/*
 * Response whose data is a nested VersionInfo holding two strings, the firmware version and the
 * MCU version, each read through its own getter. VersionInfo is static, so it can exist without an
 * outer response instance.
 */
package com.ralrilor.netlib.bean.equipment;

import com.ralrilor.netlib.bean.base.BaseObtain;

/** 设备最新版本的返回结果
 * data	固件版本和MCU版本 (encrypted)
 */
public class EquipmentVersionObtain extends BaseObtain {
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public static class VersionInfo {
        private String version;
        private String mcuVersion;

        public String getVersion() {
            return version;
        }

        public String getMcuVersion() {
            return mcuVersion;
        }
    }
}
