// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): file element. The path is where
// the stand-in keeps the file's content; getToFile copies it, as the SDK would download it.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void getToFile(String toPath, TIMCallBack callBack) {
        File to = new File(toPath);
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            callBack.onError(6004, e.toString());
            return;
        }
        callBack.onSuccess();
    }
}
