/*
 * Holds one paired device record as stored in the Device table, with constant codes for device
 * type, vendor group and measurement key. hasPrimaryKey tells the DAO whether the record was
 * already saved, the three group checks pick a connection path from the group alone, and the
 * nested Builder assembles a new unsaved record.
 */
package com.welritor.rhealth.library.db.entity;

import com.welritor.android.common.TimeStamp;
import com.welritor.rhealth.library.db.IDBEntity;

public class DeviceEntity implements IDBEntity {
    public static final int DEVICE_TYPE_UNSUPPORT = 0;

    /**
     * Type codes carry their group in the hundreds digit: 1xx pairs with group 1, 2xx with 2, 3xx
     * with 3; callers pass type and group to the Builder separately.
     */
    public static final int DEVICE_TYPE_BIOLAND_BGM = 102;//血糖仪
    public static final int DEVICE_TYPE_BIOLAND_BPM = 101;//血压仪

    public static final int DEVICE_TYPE_CONTEC_08A = 201;
    public static final int DEVICE_TYPE_CONTEC_CMSSXT = 202;
    public static final int DEVICE_TYPE_CONTEC_PM10 = 203;
    public static final int DEVICE_TYPE_CONTEC_CMS50D = 204;

    public static final int DEVICE_TYPE_SENSSUN_FAT = 301;//森森体脂仪

    public static final int DEVICE_GROUP_UNSUPPORT = 0;
    public static final int DEVICE_GROUP_BIOLAND = 1;
    public static final int DEVICE_GROUP_CONTEC = 2;
    public static final int DEVICE_GROUP_SENSSUN = 3;

    public static final String DEVICE_KEY_BP = "MEASURE_BP";
    public static final String DEVICE_KEY_GLU = "MEASURE_GLU";
    public static final String DEVICE_KEY_SPO2 = "MEASURE_SPO2";
    public static final String DEVICE_KEY_WEIGHT = "MEASURE_WEIGHT";

    protected Long id;
    protected String deviceName;
    protected String deviceAddress;
    protected int type;
    protected String key;
    protected String name;
    protected int group;
    protected long userDate;

    @Override
    public boolean hasPrimaryKey() {
        // null means not yet inserted; a negative id also counts as no key, while 0 counts as a
        // key. Example: -1 gives false, 7 gives true.
        return (id != null && id >= 0);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceName() {
        // Never returns null, so DeviceDao can bind the value with bindString directly.
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress == null ? "" : deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Boxed from the primitive field, so this never returns null; setType unboxes its argument.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserDate() {
        return userDate;
    }

    public void setUserDate(long userDate) {
        this.userDate = userDate;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Connection choice depends on group only; type is not consulted.
     */
    public boolean useContecBLE() {
        return group == DEVICE_GROUP_CONTEC;
    }

    public boolean useBiolandBLE() {
        return group == DEVICE_GROUP_BIOLAND;
    }

    public boolean useSenssunBLE() {
        return group == DEVICE_GROUP_SENSSUN;
    }

    /**
     * Fields left unset keep Java defaults: type and group 0, which equal the UNSUPPORT codes, so
     * all three group checks return false.
     */
    public static class Builder {
        private String deviceName;
        private String deviceAddress;
        private int type;
        private String key;
        private String name;
        private int group;
        private long userDate;

        /**
         * Takes the measurement key up front, the only field the constructor requires; compare the
         * DEVICE_KEY constants.
         */
        public Builder(String key) {
            this.key = key;
        }

        public Builder withName(String value) {
            this.name = value;
            return this;
        }

        public Builder withDeviceName(String value) {
            this.deviceName = value;
            return this;
        }

        public Builder withDeviceAddress(String value) {
            this.deviceAddress = value;
            return this;
        }

        public Builder withGroup(int value) {
            this.group = value;
            return this;
        }

        public Builder withType(int value) {
            this.type = value;
            return this;
        }

        public Builder withUserDate(long value) {
            this.userDate = value;
            return this;
        }

        /**
         * Stamps userDate with TimeStamp.getTime() at the moment of this call, not at build().
         */
        public Builder withUserDate() {
            this.userDate = TimeStamp.getTime();
            return this;
        }

        public DeviceEntity build() {
            // id is never set, so the entity has no primary key and an insert creates a new row.
            DeviceEntity entity = new DeviceEntity();
            entity.setKey(key);
            entity.setName(name);
            entity.setDeviceName(deviceName);
            entity.setDeviceAddress(deviceAddress);
            entity.setGroup(group);
            entity.setType(type);
            entity.setUserDate(userDate);
            return entity;
        }

    }


}
