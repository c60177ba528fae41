/*
 * Keeps the signed-in user and the app's company code in process-wide static state, backed by a
 * private SharedPreferences file, and builds Base64 tokens and AccountManager entries from them.
 * Readers call checkConfigLoad, which lazily loads the company (from the manifest's APK_CHANNEL
 * meta-data, else from preferences) and then the user record, so the first query fills the cache.
 * Writers such as saveConfig, putCompany and the clear methods write preferences and reset the
 * loaded flags, so the next read reloads. One static lock object guards the singleton and most
 * reads and writes. Logout clears the stored user, expires both token facades, removes the app's
 * accounts and posts a notification.
 */
package com.welritor.rhealth.library.config;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.SerializedData;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.APKUtils;
import com.welritor.rhealth.library.LibApplication;
import com.welritor.rhealth.library.core.LibNotification;
import com.welritor.rhealth.library.helper.Base64Helper;
import com.welritor.rhealth.library.helper.MD5Helper;
import com.welritor.rhealth.library.model.UserEntity;

import java.nio.charset.Charset;

public class UserConfig {

    /**
     * These flags tell checkConfigLoad whether userCache and the company fields already reflect
     * preferences; writers set them to false to force a reload on the next read.
     */
    private static volatile boolean isLoadedUserCache = false;
    private static volatile boolean isLoadedCompany = false;
    /**
     * Decoded user record; it is null when nothing is stored, when the stored value is empty, or
     * when decoding failed.
     */
    private static volatile UserData userCache;
    private static volatile String userCompany;
    private static volatile String userCompanyName;
    /**
     * Static and instance methods take this same object, so a static clear and an instance save
     * cannot interleave; Java monitors are reentrant, so nested calls that take it again do not
     * block.
     */
    private static final Object sync = new Object();
    private static final String PREFERENCE_NAME = "user_cache";
    private static final String PREFERENCE_KEY_USER_CACHE = "data";
    /**
     * Legacy key holding Base64-encoded JSON; loadConfig migrates it to the "data" key.
     */
    private static final String PREFERENCE_KEY_USER_OLD = "user";
    private static final String PREFERENCE_COMPANY_CODE = "company_code";
    private static final String PREFERENCE_COMPANY_NAME = "company_name";

    private static volatile UserConfig Instance;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second read inside the lock stops two threads from each building an instance.
     */
    public static UserConfig getInstance() {
        UserConfig localInstance = Instance;
        if (localInstance == null) {
            synchronized (sync) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new UserConfig();
                }
            }
        }
        return localInstance;
    }

    /**
     * Loads the company and user at once, so the first getInstance call reads preferences while
     * still holding sync.
     */
    private UserConfig() {
        loadConfig();
    }

    public String getPassCode() {
        checkConfigLoad();
        // Returns "" rather than null when no user is cached.
        return userCache == null ? "" : userCache.getToken();
    }

    /**
     * The flag is set first so checkConfigLoad does not re-enter; manifest values take priority,
     * so values stored by putCompany are used only when the manifest has no APK_CHANNEL.
     */
    private void loadCompany() {
        synchronized (sync) {
            isLoadedCompany = true;
            String[] app_channels = loadCompanyFromManifest();
            if (app_channels != null) {
                // The channel string is split on ";": the first part is the code and the second
                // the name, so "A01;Demo" gives "A01" and "Demo".
                userCompany = app_channels[0];
                userCompanyName = app_channels[1];
            } else {
                // Absent keys read as "", so after this branch userCompany is empty rather than
                // null.
                SharedPreferences preferences = LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                String configCompanyCode = preferences.getString(PREFERENCE_COMPANY_CODE, "");
                String configCompanyName = preferences.getString(PREFERENCE_COMPANY_NAME, "");
                userCompany = configCompanyCode;
                userCompanyName = configCompanyName;
            }
        }
    }

    public boolean hasCompany() {
        synchronized (sync) {
            if (!isLoadedCompany) {
                loadCompany();
            }
            return !TextUtils.isEmpty(userCompany);
        }
    }

    /**
     * Clears the whole preference file, not only the company keys, so the stored user goes too;
     * loadConfig is called directly, so userCache is re-read and becomes null.
     */
    public void clearCompany() {
        synchronized (sync) {
            isLoadedCompany = false;
            LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit().clear().commit();
            loadCompany();
            loadConfig();
        }
    }

    /**
     * Commits synchronously, then reloads; if the manifest defines APK_CHANNEL, the reload keeps
     * the manifest values.
     */
    public void putCompany(String companyCode, String companyName) {
        synchronized (sync) {
            LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(PREFERENCE_COMPANY_CODE, companyCode)
                    .putString(PREFERENCE_COMPANY_NAME, companyName)
                    .commit();

            isLoadedCompany = false;
            loadCompany();
        }
    }

    public String getCompany() {
        synchronized (sync) {
            checkConfigLoad();
            return userCompany;
        }
    }

    public String getCompanyName() {
        synchronized (sync) {
            checkConfigLoad();
            return userCompanyName;
        }
    }

    public String createToken() {
        checkConfigLoad();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(userCompany == null ? "" : userCompany);
        if (userCache == null) {
            stringBuilder.append("|@").append("").append("|@").append("");
        } else {
            stringBuilder.append("|@").append(userCache.getUserName()).append("|@").append(userCache.getToken());
        }
        String versionName;
        try {
            versionName = APKUtils.getAppVersion(LibApplication.loader.applicationContext);
        } catch (Exception e) {
            versionName = "";
            FileLog.e(e);
        }
        stringBuilder.append("|@").append(versionName);
        String sha1 = "";
        try {
            sha1 = APKUtils.getCertificateSHA1Fingerprint(LibApplication.loader.applicationContext);
        } catch (Exception e) {
            FileLog.e(e);
        }
        stringBuilder.append("|@").append(sha1);
        return Base64Helper.encodeBase64String(stringBuilder.toString());
    }

    /**
     * Like createToken, but with the company, user name and token only, and without locking; a
     * null company is formatted as the text "null".
     */
    public String createTokenNew() {
        checkConfigLoad();
        String result;
        if (userCache == null) {
            // With no user and company "C1", the encoded text is "C1|@|@".
            result = String.format("%s|@%s|@%s", userCompany, "", "");
        } else {
            String token = userCache.getToken();
            result = String.format("%s|@%s|@%s", userCompany, userCache.getUserName(), token);
        }
        return Base64Helper.encodeBase64String(result);
    }

    /**
     * Requires a company plus a cached user with a non-empty phone and user name; the token is not
     * checked. A user whose token was cleared by clearUserToken therefore stays activated but not
     * logged in.
     */
    public boolean isClientActivated() {
        synchronized (sync) {
            checkConfigLoad();
            if (TextUtils.isEmpty(userCompany)) {
                return false;
            }
            if (userCache == null) {
                return false;
            }
            if (TextUtils.isEmpty(userCache.getPhoneNumber())) {
                return false;
            }
            if (TextUtils.isEmpty(userCache.getUserName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isClientActivated, this checks the user name and token but not the phone;
     * checkConfigLoad still creates the singleton on first use.
     */
    public static boolean isClientLogined() {
        synchronized (sync) {
            checkConfigLoad();
            if (TextUtils.isEmpty(userCompany)) {
                return false;
            }
            if (userCache == null) {
                return false;
            }
            if (TextUtils.isEmpty(userCache.getUserName())) {
                return false;
            }
            if (TextUtils.isEmpty(userCache.getToken())) {
                return false;
            }
        }
        return true;
    }

    public String getClientUserId() {
        synchronized (sync) {
            checkConfigLoad();
            // Null, not "", when no user is cached; getPassCode differs here.
            return userCache != null ? userCache.getUserName() : null;
        }
    }

    public String getClientUserPhone() {
        synchronized (sync) {
            checkConfigLoad();
            return userCache != null ? userCache.getPhoneNumber() : null;
        }
    }

    public UserData getClientUser() {
        synchronized (sync) {
            checkConfigLoad();
            return userCache;
        }
    }

    /**
     * Drops the cached user and both user keys but keeps the company keys; the token facades are
     * expired only when the commit succeeds, whereas clearUser expires them before writing,
     * whatever the result.
     */
    public static void clearConfig() {
        synchronized (sync) {
            userCache = null;
            isLoadedUserCache = false;
            boolean committed = LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .remove(PREFERENCE_KEY_USER_OLD)
                    .remove(PREFERENCE_KEY_USER_CACHE)
                    .commit();
            if (committed) {
                FacadeToken.getInstance().expired();
                FacadeTokenNew.getInstance().expired();
            }
        }
    }

    public static void clearUser() {
        synchronized (sync) {
            userCache = null;
            isLoadedUserCache = false;
            FacadeToken.getInstance().expired();
            FacadeTokenNew.getInstance().expired();
            LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .remove(PREFERENCE_KEY_USER_OLD)
                    .remove(PREFERENCE_KEY_USER_CACHE)
                    .commit();
        }
    }

    /**
     * Loads the company first, then the user. It takes no lock itself, but loadCompany and
     * loadConfig each take sync.
     */
    private static void checkConfigLoad() {
        if (!isLoadedCompany) {
            getInstance().loadCompany();
        }
        if (!isLoadedUserCache) {
            getInstance().loadConfig();
        }
    }

    /**
     * 清除Client数据
     * 0.保持UserGUID UserName 等数据,只修改登录生成的Token
     */
    public void clearUserToken() {
        // Expects a cached user. Saving the token-less record also marks the cache unloaded, so
        // the next read decodes it again from preferences.
        userCache.clearToken();
        saveConfig(userCache);
        FacadeToken.getInstance().expired();
        FacadeTokenNew.getInstance().expired();
    }

    /**
     * Serializes the user with SerializedData and stores it as Base64 under "data", dropping the
     * legacy key; null removes both keys. userCache is not assigned here; the cleared flag makes
     * checkConfigLoad reload what was just written. Returns commit's result, which is false if the
     * write failed.
     */
    public boolean saveConfig(UserData userData) {
        synchronized (sync) {
            isLoadedUserCache = false;
            SharedPreferences.Editor editor = LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit();
            if (userData == null) {
                editor.remove(PREFERENCE_KEY_USER_OLD)
                        .remove(PREFERENCE_KEY_USER_CACHE);
            } else {
                editor.remove(PREFERENCE_KEY_USER_OLD)
                        .putString(PREFERENCE_KEY_USER_CACHE, Base64.encodeToString(SerializedData.getInstance().toBytes(userData, UserData.class), Base64.DEFAULT));
            }
            return editor.commit();
        }
    }

    /**
     * The loaded flag is set before reading, so a failed decode still counts as loaded and is not
     * retried on every call; each failure path leaves userCache null.
     */
    public void loadConfig() {
        synchronized (sync) {
            if (!isLoadedCompany) {
                loadCompany();
            }
            isLoadedUserCache = true;
            SharedPreferences preferences = LibApplication.loader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            // Migration runs only when the legacy key exists and the new key does not; if both
            // exist, the legacy entry is ignored and left in place.
            if (preferences.contains(PREFERENCE_KEY_USER_OLD) && !preferences.contains(PREFERENCE_KEY_USER_CACHE)) {
                String user = preferences.getString(PREFERENCE_KEY_USER_OLD, "");
                if (!TextUtils.isEmpty(user)) {
                    // The legacy value is Base64 of UTF-8 JSON with the fields PhoneNumber,
                    // UserName, Token and UserGuid. If a field is missing, node.get returns null
                    // and asText throws; the catch then leaves the user null and keeps the legacy
                    // key, so the next load tries again.
                    byte[] bytesFromBase64 = Base64.decode(user, Base64.DEFAULT);
                    String jsonString = new String(bytesFromBase64, Charset.forName("utf-8"));
                    try {
                        JsonNode node = JacksonMapper.getInstance().readTree(jsonString);
                        String phoneNumber = node.get("PhoneNumber").asText();
                        String userName = node.get("UserName").asText();
                        String token = node.get("Token").asText();
                        String userGuid = node.get("UserGuid").asText();

                        UserData userData = new UserData.Builder()
                                .withLogin(userName, token)
                                .withPhone(phoneNumber)
                                .withUserGuid(userGuid)
                                .build();

                        // Writes the new format and removes the legacy key in one commit, so a
                        // successful migration happens once.
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.remove(PREFERENCE_KEY_USER_OLD);
                        edit.putString(PREFERENCE_KEY_USER_CACHE, Base64.encodeToString(SerializedData.getInstance().toBytes(userData, UserData.class), Base64.DEFAULT));
                        edit.commit();
                        userCache = userData;
                    } catch (Exception e) {
                        FileLog.e(e);
                        userCache = null;
                    }
                } else {
                    //delete
                    SharedPreferences.Editor editorD = preferences.edit();
                    // An empty legacy value is simply removed.
                    editorD.remove(PREFERENCE_KEY_USER_OLD);
                    editorD.commit();
                    userCache = null;
                }
            } else {
                String data = preferences.getString(PREFERENCE_KEY_USER_CACHE, "");
                if (TextUtils.isEmpty(data)) {
                    userCache = null;
                } else {
                    try {
                        // A corrupt value is logged and treated as signed out; the stored entry
                        // stays in preferences.
                        byte[] sessionBytes = Base64.decode(data, Base64.DEFAULT);
                        userCache = SerializedData.getInstance().toEntity(sessionBytes, UserData.class);
                    } catch (Exception e) {
                        FileLog.e(e);
                        userCache = null;
                    }
                }
            }
        }
    }

    public UserEntity getClientUserEntity() {
        // Returns null unless isClientLogined holds; otherwise it fills the entity from the GUID,
        // user name and phone, passing "" and 0 for the other arguments.
        return isClientLogined() ? new UserEntity(userCache.getUserGuid(), userCache.getUserName(), "", userCache.getPhoneNumber(), "", 0) : null;
    }

    public static String formatCode(String input) {
        // Null or empty input gives "" without hashing.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        //MD5(MD5(input) + "0")
        String fst = String.format("%s0", MD5Helper.createMD5(input));
        // The inner digest is used as text, so its letter case and format decide what the outer
        // hash sees.
        return MD5Helper.createMD5(fst);
    }

    /**
     * A missing package, missing meta-data or empty APK_CHANNEL gives null, and loadCompany then
     * falls back to preferences.
     */
    private String[] loadCompanyFromManifest() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = LibApplication.loader.applicationContext.getPackageManager()
                    .getApplicationInfo(LibApplication.loader.applicationContext.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String app_channel = appInfo == null || appInfo.metaData == null ? null : appInfo.metaData.getString("APK_CHANNEL");
        if (TextUtils.isEmpty(app_channel)) {
            return null;
        }
        return app_channel.split(";");
    }

    //account数据同步,读取client中已经登录的账户,如果存在删除旧账号,根据当前的登录用户创建新
    //未先行删除旧账号,会导致AccountManager中存在多个相同账户信息
    private Account currentAccount;

    /**
     * Accounts use the package name as type, the user's phone as name and the token as password. A
     * single account whose name matches an activated user's phone is kept. Otherwise every account
     * of this type is removed, the user is reloaded, and one account is added back if the user is
     * still activated; for example, two accounts for the same phone are both removed and one is
     * re-added.
     */
    public void checkAppAccount() {
        String accType = LibApplication.loader.applicationContext.getPackageName();

        AccountManager am = AccountManager.get(LibApplication.loader.applicationContext);
        Account[] accs = am.getAccountsByType(accType);
        boolean needRemoveUsers = false;
        if (isClientActivated()) {
            needRemoveUsers = true;//默认需要删除账户
            if (accs.length == 1) {
                Account acc = accs[0];
                if (acc.name.equals(getClientUserPhone())) {
                    needRemoveUsers = false;//找到当前登录账户,不需要删除
                    currentAccount = acc;
                }
            }
        } else {
            // Without an activated user, any account of this type counts as stale.
            needRemoveUsers = accs.length > 0;
        }
        if (needRemoveUsers) {
            try {
                for (int i = 0; i < accs.length; i++) {
                    // Removal requests are not awaited; an exception ends the loop but not the
                    // re-add step below.
                    am.removeAccount(accs[i], null, null);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }

            // Re-reads preferences so the re-added account matches the stored user.
            loadConfig();
            if (getInstance().isClientActivated()) {
                try {
                    currentAccount = new Account(getClientUserPhone(), accType);
                    am.addAccountExplicitly(currentAccount, userCache.getToken(), null);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
        }
    }

    public void deleteAllAppAccounts() {
        try {
            // Removes every account of the package's type whatever the user state; an exception is
            // printed and stops the remaining removals.
            String accType = LibApplication.loader.applicationContext.getPackageName();
            AccountManager am = AccountManager.get(LibApplication.loader.applicationContext);
            Account[] accs = am.getAccountsByType(accType);
            for (int i = 0; i < accs.length; i++) {
                am.removeAccount(accs[i], null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clearUser and clearConfig both wipe the same user keys and expire the facades, and the
     * company is kept. Account removal runs before the loginOut notification, so listeners see the
     * cleared state.
     */
    public static void needLoginOut() {
        UserConfig.clearUser();
        UserConfig.clearConfig();
        FacadeToken.getInstance().expired();
        FacadeTokenNew.getInstance().expired();
        UserConfig.getInstance().deleteAllAppAccounts();
        LibNotification.getInstance().postNotificationName(LibNotification.loginOut);
    }

}
