/*
 * Produces the MD5 digest of a string as lowercase hexadecimal.
 */
package com.tencent.ticsaas.core;

import com.tencent.ticsaas.common.log.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * UrlUtils
 */
public class UrlUtils {

    protected static final String TAG = "UrlUtils";
    /**
     * 计算MD5哈希
     */
    public static String md5(String source) {
        String hex = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");

            // Signum 1 reads the digest as non-negative; getBytes uses the platform default
            // charset, and a null source throws.
            BigInteger bigInt = new BigInteger(1, md.digest(source.getBytes()));//1代表绝对值
            hex = bigInt.toString(16);

            // toString(16) drops leading zeros; a digest starting with byte 0x0a gives 31 digits,
            // so one "0" is added to reach 32.
            while (hex.length() < 32) {
                hex = "0" + hex;
            }

            return hex;

        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "md5: ", e);
        }
        // Reached only when MD5 is unavailable, returning null.
        return hex;
    }
}
