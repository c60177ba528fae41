/*
 * Wraps an IM file-element message: one constructor wraps a received message, and the other builds
 * an outgoing one from a local path. showMessage draws the file name in the bubble, and getSummary
 * gives the revoke summary or a generic file summary. save downloads the file unless FileUtil
 * reports a same-named one in downloads. The display and save methods read element 0 as a file
 * element.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.ApplicationLoader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.utils.FileUtil;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        // Takes the name after the last "/": "/sdcard/a/b.txt" gives "b.txt", and a path with no
        // slash is used whole.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        elem.setFileName(fileName);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        // Built from the application context rather than the passed one; the text is 18sp, white
        // for the user's own messages and black otherwise.
        TextView fileName = new TextView(ApplicationLoader.applicationContext);
        fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        fileName.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        fileName.setText(e.getFileName());
        getBubbleView(viewHolder).addView(fileName);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) return revokeSummary;
        return ApplicationLoader.applicationContext.getString(R.string.summary_file);
    }

    @Override
    public void save() {
        // A null message returns without doing anything.
        if (message == null) return;

        final TIMFileElem e = (TIMFileElem) message.getElement(0);
        // Keeps the part after the last "/", by the same rule as the path constructor.
        String[] strings = e.getFileName().split("/");
        String fileName = strings[strings.length - 1];
        // An existing file stops the download and shows the save_exist toast.
        if (FileUtil.isFileExist(fileName, Environment.DIRECTORY_DOWNLOADS)) {
            Toast.makeText(ApplicationLoader.applicationContext,
                    ApplicationLoader.applicationContext.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // Downloads asynchronously into the cache path; failures are only logged, and success has
        // no follow-up here.
        e.getToFile(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

}
