/*
 * Holds the signed-in doctor's profile. It is created through the nested Builder and later partly
 * updated through the few setters, for guid, status, ifSync, ifRegHx and hxPwd. Builder writes
 * straight into one UserMode instance, and build returns that same instance every time, so a
 * builder call made after build also changes the profile already handed out. No field is validated
 * or normalised.
 */
package com.welritor.rhealth.doctor.mode;

/**
 * The doctor's profile as UserController keeps it; unset text fields are "".
 */
public class UserMode {
    /**
     * Text fields default to "", so getters return "" for anything the Builder never set; passing
     * null to a Builder method or a setter still stores null.
     */
    private String guid = "";
    private String name = "";
    /**
     * Numeric fields default to 0 when never built.
     */
    private int sex;
    private String avatar = "";
    private String job = "";
    private String subject = "";
    private String workPlace = "";
    private String phone = "";
    private String email = "";
    /**
     * status, ifSync and ifRegHx have setters, so unlike sex they can change after the profile is
     * built.
     */
    private int status;
    private int ifSync;
    private int ifRegHx;
    /**
     * Along with guid, this is the only text field that can change after build.
     */
    private String hxPwd = "";
    private String practiceNum = "";
    private String idCardNum = "";
    private String bankNum = "";
    private String bankName = "";
    /**
     * Held as text, unlike the integer ifRegHx.
     */
    private String ifRegTx = "";
    private String txId = "";
    private String txToken = "";

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJob() {
        return job;
    }

    public String getSubject() {
        return subject;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIfSync() {
        return ifSync;
    }

    public void setIfSync(int ifSync) {
        this.ifSync = ifSync;
    }

    public int getIfRegHx() {
        return ifRegHx;
    }

    public void setIfRegHx(int ifRegHx) {
        this.ifRegHx = ifRegHx;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    public String getPracticeNum() {
        return practiceNum;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfRegTx() {
        return ifRegTx;
    }

    public String getTxId() {
        return txId;
    }

    public String getTxToken() {
        return txToken;
    }

    /**
     * Each method sets one field and returns this so calls can chain, and fields never set keep
     * their defaults. The builder always holds the same UserMode, so it cannot be reused to make a
     * second, separate profile.
     */
    public static class Builder {
        private final UserMode mode = new UserMode();

        public Builder buildGuid(String guid) {
            mode.guid = guid;
            return this;
        }

        public Builder buildName(String name) {
            mode.name = name;
            return this;
        }

        public Builder buildSex(int sex) {
            mode.sex = sex;
            return this;
        }

        public Builder buildAvatar(String avatar) {
            mode.avatar = avatar;
            return this;
        }

        public Builder buildJob(String job) {
            mode.job = job;
            return this;
        }

        public Builder buildSubject(String subject) {
            mode.subject = subject;
            return this;
        }

        public Builder buildWorkPlace(String workPlace) {
            mode.workPlace = workPlace;
            return this;
        }

        public Builder buildPhone(String phone) {
            mode.phone = phone;
            return this;
        }

        public Builder buildEmail(String email) {
            mode.email = email;
            return this;
        }

        public Builder buildStatus(int status) {
            mode.status = status;
            return this;
        }

        public Builder buildIfSync(int ifSync) {
            mode.ifSync = ifSync;
            return this;
        }

        public Builder buildIfRegHx(int ifRegHx) {
            mode.ifRegHx = ifRegHx;
            return this;
        }

        public Builder buildHxPwd(String hxPwd) {
            mode.hxPwd = hxPwd;
            return this;
        }

        public Builder buildPracticeNum(String practiceNum) {
            mode.practiceNum = practiceNum;
            return this;
        }

        public Builder buildIdCardNum(String idCardNum) {
            mode.idCardNum = idCardNum;
            return this;
        }

        public Builder buildBankNum(String bankNum) {
            mode.bankNum = bankNum;
            return this;
        }

        public Builder buildBankName(String bankName) {
            mode.bankName = bankName;
            return this;
        }

        public Builder buildIfRegTx(String ifRegTx) {
            mode.ifRegTx = ifRegTx;
            return this;
        }

        public Builder buildTxId(String txId) {
            mode.txId = txId;
            return this;
        }

        public Builder buildTxToken(String txToken) {
            mode.txToken = txToken;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so two build calls return the
         * same object.
         */
        public UserMode build() {
            return mode;
        }
    }
}
