/*
 * Path-based java.io.File helpers that all start from getFileByPath, so a null or empty path
 * yields null or false instead of an exception.
 */
package com.tencent.ticsaas.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    public static File getFileByPath(String filePath) {
        // TextUtils.isEmpty catches both null and "".
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        // A plain file already at the path gives false; mkdirs also creates any missing parents.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 删除旧文件后新建，父目录不存在时一并创建。
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        File file = getFileByPath(filePath);
        // Fails when the old entry cannot be removed, such as a non-empty directory at the path.
        if (file == null || (file.exists() && !file.delete())) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static long getFileLength(File file) {
        // Gives -1 for null, a missing path or a directory, which keeps these apart from an empty
        // file's 0.
        return file != null && file.isFile() ? file.length() : -1;
    }

    /**
     * 可读的文件大小，例如 1.2MB。
     */
    public static String getFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        // For 1536 the loop divides once to 1.5 with unit 0, giving "1.5KB"; the TB cap stops
        // 1024^5 bytes at "1024.0TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
