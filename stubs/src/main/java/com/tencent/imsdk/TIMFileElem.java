package com.tencent.imsdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the IM SDK's TIMFileElem, an in-process message service: a file element. The
 * sender sets the local path of the file; a receiver gets the file with getToFile(), which copies
 * that file's bytes (there is no upload in between).
 */
public class TIMFileElem extends TIMElem {

    private String fileName;
    private String path;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Copies the sent file to the given path on the main thread, then calls callback.onSuccess(),
     * or onError(TIMManager.ERR_FILE_COPY_FAILED, ..) if the copy fails. No progress is reported.
     */
    public void getToFile(String destPath, TIMValueCallBack<?> progress, TIMCallBack callback) {
        TIMManager.post(() -> {
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(TIMManager.ERR_FILE_COPY_FAILED, "file could not be copied: " + e.getMessage());
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
