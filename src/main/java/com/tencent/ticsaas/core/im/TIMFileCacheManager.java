/*
 * Keeps a directory on external storage, derived from the app's package name, where byte payloads
 * are written to uniquely named files and read back. The constructor builds and creates the
 * directory before any other call needs it. saveToFile returns the full path of the new file,
 * while getCachePathByFileName, isFileExist and readFromFile take a name relative to that
 * directory.
 */
package com.tencent.ticsaas.core.im;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.FileUtils;
import com.tencent.ticsaas.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TIMFileCacheManager {

    private final String TAG = getClass().getSimpleName();

    private String packageName;

    private String cachePath;

    public TIMFileCacheManager(Context context) {
        packageName = context.getPackageName();
        // For package "com.example.app" this gives external storage +
        // "/tencent/ticsaas/com/example/app/imcache/"; the trailing slash lets file names be
        // appended directly.
        cachePath = Environment.getExternalStorageDirectory().getPath() + "/tencent/ticsaas/" + packageName.replace(".", "/") + "/imcache/";
        FileUtils.createOrExistsDir(cachePath);
    }

    public String getCachePathByFileName(String fileName) {
        // Plain concatenation; whether the file exists is not checked.
        return cachePath + fileName;
    }

    public boolean isFileExist(String fileName) {
        return FileUtils.isFileExists(cachePath + fileName);
    }

    /**
     * Returns null for an empty name or a missing file, otherwise a buffer sized from the file's
     * length at that moment.
     */
    public byte[] readFromFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        String filePath = cachePath + fileName;
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }

        File file = FileUtils.getFileByPath(filePath);
        byte[] content = new byte[(int) file.length()];

        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            DataInputStream dataInputStream = new DataInputStream(input);
            // readFully either fills the whole buffer or throws; an EOFException from a file that
            // shrank is an IOException and lands in the catch below.
            dataInputStream.readFully(content);
            dataInputStream.close();
        } catch (IOException e) {
            // a failed read still returns the buffer as far as it was filled
        } finally {
            try {
                // Closing here covers the case where readFully threw before the data stream was
                // closed; closing an already closed buffered stream again has no effect.
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                // ignore close failure
            }
        }

        return content;
    }

    public String saveToFile(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // Each file is named after the current time in milliseconds plus a sequence number, so two
        // payloads saved in the same millisecond get different files.
        String outputFileName = cachePath + System.currentTimeMillis() + "_" + Utils.generateSequence();
        boolean success = true;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(outputFileName);
            // The result is ignored; FileOutputStream creates or truncates the file either way.
            file.createNewFile();

            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            DataOutputStream dataOutputStream = new DataOutputStream(bufferedOutputStream);
            dataOutputStream.write(bytes);
            dataOutputStream.close();
        } catch (IOException e) {
            success = false;
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "saveToFile: close BufferedOutputStream failed.");
            }
        }
        // The returned value is the full path, not a name relative to the cache directory.
        return success ? outputFileName : null;
    }
}
