/*
 * Holds one report item and turns it into the JSON body and the URL sign for upload; the sign is
 * an MD5 hex digest of that same JSON text, built from the fields at call time. An Exit item
 * carries no fields and only tells the sender's loop to stop.
 */
package com.tencent.ticsaas.common.reporter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData {

    public enum DataType {
        Exit,
        Nomal,
    }

    private String business;
    // 制表版本
    private int ver;
    private String dcid;
    // 上报的k_v拼接串
    private String kvStr;
    // 枚举退出与普通上报，区分条件
    private DataType type = DataType.Nomal;

    /**
     * Leaves business, dcid and kvStr null, which suits the stop marker.
     */
    ReportData(DataType type) {
        this.type = type;
    }

    ReportData(String business, int ver, String dcid, String kvStr) {
        this.business = business;
        this.ver = ver;
        this.dcid = dcid;
        this.kvStr = kvStr;
    }

    public DataType getType() {
        return type;
    }

    // 生产上报需要的json串
    public String genJsonReq() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business", business);
            jsonObject.put("dcid", dcid);
            jsonObject.put("version", ver);
            jsonObject.put("kv_str", kvStr);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put throws; the body is then empty.
        return "";
    }

    // 生成上传时的sign
    public String genSign() {
        String jsonReq = genJsonReq();
        return md5(jsonReq);
    }

    private static String md5(String string) {

        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // OR with 0x100 forces three hex digits, so byte 0x0A gives "10a" and substring(1,
                // 3) keeps "0a"; every byte becomes two lowercase digits.
                hex.append(Integer.toHexString(
                        0x100 | (0x000000FF & hash[i]))
                        .substring(1, 3));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return null;
    }

}
