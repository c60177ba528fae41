/*
 * Item holding an autograph image Uri and info text.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.net.Uri;

import com.welritor.xsupport.helper.MatchesHelper;

import java.io.File;

public class AutographCategory {
    public Uri autographUri;
    public CharSequence info;

    public AutographCategory(String autographUrl, CharSequence info) {
        // A string that MatchesHelper accepts as a URL is parsed as it is; anything else is taken
        // as a file path, so "/sdcard/a.png" becomes a file Uri.
        if (MatchesHelper.isURL(autographUrl)) {
            this.autographUri = Uri.parse(autographUrl);
        } else {
            File file = new File(autographUrl);
            this.autographUri = Uri.fromFile(file);
        }

        this.info = info;
    }

}
