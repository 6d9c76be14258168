/*
 * Decodes an image file at reduced size. A bounds-only decode reads its dimensions,
 * calculateInSampleSize turns them into a sampling factor, and a second decode loads the pixels at
 * that factor in RGB_565. A blank or missing path, or an out-of-memory error, gives null.
 */
package com.tencent.ticsaas.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class BitmapUtils {
    static final String TAG = "BitmapUtils";

    public static Bitmap decodeSampleBitmapFromFilePath(int reqWidth, int reqHeight, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "invalid file path");
            return null;
        }

        if (!new File(filePath).exists()) {
            Log.e(TAG, "decodeSampleBitmapFromFilePath: file not exits");
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Only fills outWidth and outHeight here; no pixels are loaded.
        BitmapFactory.decodeFile(filePath, options);

        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options);

        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            return null;
        }
        return bitmap;
    }


    /**
     * Divides both image sides by the larger requested side, rounding up, and takes the bigger
     * ratio. For example, 4000x3000 with 1000x800 requested gives ceil(3000/1000)=3 and
     * ceil(4000/1000)=4, so the factor is 4. Images already within both sizes keep 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;
        int inSampleSize = 1;

        if (outHeight > reqHeight || outWidth > reqWidth) {

            final float largerReqSide = reqHeight > reqWidth ? reqHeight : reqWidth;
            final int heightRatio = (int) Math.ceil(outHeight / largerReqSide);
            final int widthRatio = (int) Math.ceil(outWidth / largerReqSide);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

        }

        return inSampleSize;

    }

}
