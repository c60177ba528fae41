/*
 * Caches the signed-in doctor's profile as a UserMode in a static field and mirrors it field by
 * field in the USER_DATA preferences file. loadUser builds the model from the file on the first
 * call, using "" or 0 as defaults. The putValue variants and putValueNew build or accept a model,
 * keep it as the cache and write every field through saveData, while putValue(key, value) writes
 * one entry and rebuilds the cache from the file. clear empties the file except for the phone
 * number, and isWrong checks the cached profile for required fields.
 */
package com.welritor.rhealth.doctor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.rhealth.doctor.mode.UserMode;

public class UserController {
    /**
     * Preference file name; the constants below are the keys of its entries.
     */
    public static final String USER_DATA = "USER_DATA";

    public static final String USER_GUID = "USER_GUID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_SEX = "USER_SEX";
    public static final String USER_AVATAR = "USER_AVATAR";
    public static final String USER_JOB = "USER_JOB";
    public static final String USER_SUBJECT = "USER_SUBJECT";
    public static final String USER_WORK_PLACE = "USER_WORK_PLACE";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_STATUS = "USER_STATUS";
    public static final String USER_IFSYNC = "USER_IFSYNC";
    public static final String USER_IFREGHX = "USER_IFREGHX";
    public static final String USER_HX_PWD = "USER_HX_PWD";
    public static final String USER_PRACTICE_NUM = "USER_PRACTICE_NUM";
    public static final String USER_ID_CARD_NUM = "USER_ID_CARD_NUM";
    public static final String USER_BANK_NUM = "USER_BANK_NUM";
    public static final String USER_BANK_NAME = "USER_BANK_NAME";
    public static final String USER_IFREGTX = "USER_IFREGTX";
    public static final String USER_TX_ID = "USER_TX_ID";
    public static final String USER_TX_TOKEN = "USER_TX_TOKEN";

    /**
     * Shared by all callers; null means the next loadUser reads the file again.
     */
    private static volatile UserMode userMode;

    private static volatile UserController Instance;

    public static UserController getInstance() {
        UserController local = Instance;
        if (local == null) {
            synchronized (UserController.class) {
                local = Instance;
                if (local == null) {
                    Instance = local = new UserController();
                }
            }
        }
        return local;
    }

    public UserMode loadUser() {
        // Missing entries give "" for strings and 0 for ints, so a fresh install still yields a
        // model built from those defaults.
        if (userMode == null) {
            android.content.SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(USER_DATA, android.content.Context.MODE_PRIVATE);
            userMode = new UserMode.Builder().buildGuid(preferences.getString(USER_GUID, "")).buildName(preferences.getString(USER_NAME, ""))
                    .buildSex(preferences.getInt(USER_SEX, 0)).buildAvatar(preferences.getString(USER_AVATAR, ""))
                    .buildJob(preferences.getString(USER_JOB, "")).buildSubject(preferences.getString(USER_SUBJECT, "")).buildWorkPlace(preferences.getString(USER_WORK_PLACE, ""))
                    .buildPhone(preferences.getString(USER_PHONE, "")).buildEmail(preferences.getString(USER_EMAIL, "")).buildStatus(preferences.getInt(USER_STATUS, 0))
                    .buildIfSync(preferences.getInt(USER_IFSYNC, 0)).buildIfRegHx(preferences.getInt(USER_IFREGHX, 0)).buildHxPwd(preferences.getString(USER_HX_PWD, ""))
                    .buildPracticeNum(preferences.getString(USER_PRACTICE_NUM, "")).buildIdCardNum(preferences.getString(USER_ID_CARD_NUM, "")).buildBankNum(preferences.getString(USER_BANK_NUM, ""))
                    .buildBankName(preferences.getString(USER_BANK_NAME, "")).buildIfRegTx(preferences.getString(USER_IFREGTX, "")).buildTxId(preferences.getString(USER_TX_ID, ""))
                    .buildTxToken(preferences.getString(USER_TX_TOKEN, "")).build();
        }
        return userMode;
    }

    public void putValue(JsonNode node) {
        // The doctor fields come from the "docinfo" child, while the TX id and token come from the
        // top level as "imId" and "token"; a missing child or field makes get return null, and the
        // next call on it throws.
        JsonNode docInfo = node.get("docinfo");
        JsonNode orgs = node.get("orgs");

        // Status, sync flag, HX registration flag, HX password and TX registration flag are not
        // set from the node, and saveData clears the file, so their stored values are replaced by
        // whatever the new model holds for them.
        userMode = new UserMode.Builder().buildGuid(docInfo.get("guid").asText()).buildName(docInfo.get("name").asText())
                .buildSex(docInfo.get("sex").asInt()).buildAvatar(docInfo.get("avatar").asText())
                .buildJob(docInfo.get("jobtitle").asText()).buildSubject(docInfo.get("section").asText()).buildWorkPlace(docInfo.get("workinhospital").asText())
                .buildPhone(docInfo.get("phone").asText()).buildEmail(docInfo.get("email").asText())
                .buildPracticeNum(docInfo.get("certificateno").asText()).buildIdCardNum(docInfo.get("idno").asText()).buildBankNum(docInfo.get("bankaccount").asText())
                .buildBankName(docInfo.get("openingbank").asText()).buildTxId(node.get("imId").asText())
                .buildTxToken(node.get("token").asText()).build();

        saveData(userMode);
    }

    public void putValue(UserMode userMode) {
        // The given model becomes the cache as it is, and then every field is written.
        UserController.userMode = userMode;
        saveData(UserController.userMode);
    }

    /**
     * The value is written as a string, so only string keys belong here, because loadUser reads
     * USER_SEX, USER_STATUS, USER_IFSYNC and USER_IFREGHX with getInt.
     */
    public void putValue(String key, String value) {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();

        // The cache is dropped and rebuilt at once, so it reflects the new value together with the
        // rest of the file.
        userMode = null;
        loadUser();
    }

    private void saveData(UserMode mode) {
        android.content.SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(USER_DATA, android.content.Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        // Clearing first removes any entry not in the list below, such as one written through
        // putValue(key, value) under another key.
        editor.clear();
        editor.putString(USER_GUID, mode.getGuid());
        editor.putString(USER_NAME, mode.getName());
        editor.putInt(USER_SEX, mode.getSex());
        editor.putString(USER_AVATAR, mode.getAvatar());
        editor.putString(USER_JOB, mode.getJob());
        editor.putString(USER_SUBJECT, mode.getSubject());
        editor.putString(USER_WORK_PLACE, mode.getWorkPlace());
        editor.putString(USER_PHONE, mode.getPhone());
        editor.putString(USER_EMAIL, mode.getEmail());
        editor.putInt(USER_STATUS, mode.getStatus());
        editor.putInt(USER_IFSYNC, mode.getIfSync());
        editor.putInt(USER_IFREGHX, mode.getIfRegHx());
        editor.putString(USER_HX_PWD, mode.getHxPwd());
        editor.putString(USER_PRACTICE_NUM, mode.getPracticeNum());
        editor.putString(USER_ID_CARD_NUM, mode.getIdCardNum());
        editor.putString(USER_BANK_NUM, mode.getBankNum());
        editor.putString(USER_BANK_NAME, mode.getBankName());
        editor.putString(USER_IFREGTX, mode.getIfRegTx());
        editor.putString(USER_TX_ID, mode.getTxId());
        editor.putString(USER_TX_TOKEN, mode.getTxToken());
        editor.apply();
        editor.commit();
    }

    public void clear() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
        // The phone is read before the clear and written back afterwards, so it survives while
        // every other entry is removed.
        String phone = preferences.getString(USER_PHONE, "");
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.putString(USER_PHONE, phone);
        editor.apply();
        editor.commit();
        // Dropping the cache makes the next loadUser return a model with only the phone set and
        // every other field "" or 0.
        userMode = null;
    }

    public boolean isWrong() {
        UserMode mode = loadUser();
        // True when any of guid, phone, name or HX password is empty; for example, right after
        // clear() the phone is kept but the guid is "", so this returns true.
        return TextUtils.isEmpty(mode.getGuid()) || TextUtils.isEmpty(mode.getPhone())
                || TextUtils.isEmpty(mode.getName()) || TextUtils.isEmpty(mode.getHxPwd());
    }

    /**
     * Takes the doctor fields from the top level of the node, unlike putValue(JsonNode), and keeps
     * the stored TX id and token, status, sync and registration flags and HX password.
     */
    public void putValueNew(JsonNode node) {
        // The kept values are read before saveData clears the file; reading them after the clear
        // would give "" or 0.
        android.content.SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences(USER_DATA, android.content.Context.MODE_PRIVATE);

        // A field absent from the node makes get return null, and the following asText or asInt
        // then throws.
        userMode = new UserMode.Builder().buildGuid(node.get("guid").asText()).buildName(node.get("name").asText())
                .buildSex(node.get("sex").asInt()).buildAvatar(node.get("avatar").asText())
                .buildJob(node.get("jobtitle").asText()).buildSubject(node.get("section").asText()).buildWorkPlace(node.get("workinhospital").asText())
                .buildPhone(node.get("phone").asText()).buildEmail(node.get("email").asText())
                .buildPracticeNum(node.get("certificateno").asText()).buildIdCardNum(node.get("idno").asText()).buildBankNum(node.get("bankaccount").asText())
                .buildBankName(node.get("openingbank").asText()).buildTxId(preferences.getString(USER_TX_ID, ""))
                .buildStatus(preferences.getInt(USER_STATUS, 0)).buildIfSync(preferences.getInt(USER_IFSYNC, 0)).buildIfRegHx(preferences.getInt(USER_IFREGHX, 0))
                .buildHxPwd(preferences.getString(USER_HX_PWD, "")).buildIfRegTx(preferences.getString(USER_IFREGTX, ""))
                .buildTxToken(preferences.getString(USER_TX_TOKEN, "")).build();

        saveData(userMode);
    }
}
