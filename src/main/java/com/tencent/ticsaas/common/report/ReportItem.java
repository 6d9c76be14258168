/*
 * Wraps one JSON payload with its upload URL and business name. Through the package-private
 * constructor it can instead be an Exit marker that carries only a type. Reporter signs the
 * payload with an MD5 of its JSON text and posts that same text as the body.
 */
package com.tencent.ticsaas.common.report;

import android.util.Log;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportItem {

    private static final String TAG = "ReportItem";

    private ReportInfo.ReportType type;
    private String business;
    private String url;
    private JSONObject jsonObject;

    /**
     * Leaves type null, so Reporter's Exit check never matches a payload item.
     */
    public ReportItem(String url, String business, JSONObject jsonObject) {
        this.url = url;
        this.business = business ;
        this.jsonObject = jsonObject;
    }

    ReportItem(ReportInfo.ReportType type) {
        this.type = type;
    }

    public ReportInfo.ReportType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Writes business and version into the caller's object itself, overwriting the business value
     * that ReportInfo put there. A repeated call puts the same values again, so the posted body
     * matches the text genSign hashed. A JSONException returns "".
     */
    public String genJSONFormatString() {

        try {
            jsonObject.put("business", business);
            jsonObject.put("version", "1.2.1.6_classroom.4");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Builds a new object holding only business and version, and leaves the payload untouched.
     */
    public String genJsonReqWithKVString() {
        JSONObject object = new JSONObject();
        try {
            object.put("business", business);
            object.put("version", "1.2.1.6_classroom.4");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }


    public String genSign() {
        return md5(genJSONFormatString());
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or null if the digest or UTF-8
     * lookup throws.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "md5 failed: " , e);
            return null;
        }
        StringBuilder hex = new StringBuilder();
        // & binds before |, so OR-ing with 0x100 forces three hex digits and substring keeps the
        // last two. For example, byte 0x0A gives "10a" and then "0a", and byte -1 gives "1ff" and
        // then "ff".
        for (byte aHash : hash) {
            // 两位十六进制，不足补0
            hex.append(Integer.toHexString(0x100 | aHash & 0x00FF).substring(1, 3));
        }
        return hex.toString();
    }

}
