/*
 * Carries an available update's version code, name and release note. It parses an optional
 * trailing "[code;org;numbers]" block in the note into targeting fields for an Interceptor. A note
 * that is empty or does not end in "]" marks the info as ignore.
 */
package com.welritor.sdk.track.module;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class AppUpdateInfo {
    private int versionCode;
    private String versionName;
    private String note;
    /**
     * -1 means no target: either no block was found or its first part was not a number.
     */
    private int targetVersionCode = -1;
    private String targetOrgGuid;
    private List<String> targetPhoneNumbers;

    private boolean ignore = false;

    public AppUpdateInfo(int versionCode, String versionName, String note) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.note = note;

        if (!TextUtils.isEmpty(note) && note.endsWith("]")) {
            // Takes the text between the last "[" and the final "]". With no "[" at all,
            // lastIndexOf gives -1, so the whole note minus its "]" is used.
            String updateInfo = note.substring(note.lastIndexOf("[") + 1, note.length() - 1);
            String[] strings = updateInfo.split(";");
            // "Fixes[5;g1;a,b]" gives code 5, org "g1" and numbers [a, b]. "Fixes[5]" has one part
            // and sets nothing.
            if (strings.length >= 2) {
                try {
                    targetVersionCode = Integer.parseInt(strings[0]);
                    targetOrgGuid = strings[1];
                    // Four or more parts leave the numbers null.
                    if (strings.length == 3) {
                        targetPhoneNumbers = Arrays.asList(strings[2].split(","));
                    }
                } catch (NumberFormatException e) {
                    // The org id also stays unset, because parseInt fails before it is assigned.
                    targetVersionCode = -1;
                }
            }
        } else {
            // ignore becomes true only here. A note ending in "]" never sets it, even when its
            // block fails to parse.
            ignore = true;
        }
    }

    public int getTargetVersionCode() {
        return targetVersionCode;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public String getTargetOrgGuid() {
        return targetOrgGuid;
    }

    public List<String> getTargetPhoneNumbers() {
        return targetPhoneNumbers;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getNote() {
        return note;
    }
}
