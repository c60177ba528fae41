/*
 * Holds the cached login fields. The private constructor means instances come only from Builder or
 * from deserialization, and clearToken is the only method that changes one afterwards.
 */
package com.welritor.rhealth.library.config;

/**
 * 登录用户缓存,由UserConfig经SerializedData(Kryo)保存,因此保留无参构造和非final字段
 */
public class UserData {
    private String userName;
    private String token;
    private String phoneNumber;
    private String userGuid;

    private UserData() {
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void clearToken() {
        // The name, phone and guid stay; only the token is dropped.
        token = null;
    }

    public static class Builder {
        /**
         * Each Builder owns one instance and build() returns that same object, so a with-method
         * called after build() changes the UserData already returned.
         */
        private final UserData userData = new UserData();

        public Builder withLogin(String userName, String token) {
            userData.userName = userName;
            userData.token = token;
            return this;
        }

        public Builder withPhone(String phoneNumber) {
            userData.phoneNumber = phoneNumber;
            return this;
        }

        public Builder withUserGuid(String userGuid) {
            userData.userGuid = userGuid;
            return this;
        }

        public UserData build() {
            return userData;
        }
    }
}
