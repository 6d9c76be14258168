/*
 * Parses a school-info reply into flat fields. It relies on the base parse for jsonObject and
 * code, returns early on a missing object or a nonzero code, and then reads nine keys from the top
 * level of the object, not from a data array. The getters return whatever the parse reached, and 0
 * or null for anything it did not.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

public class SchoolInfoResponse extends BaseResponse {

    /**
     * Declared in this class, so these log calls use this class's own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private String province;
    private String city;
    private String district;

    private String schoolName;
    private int sdkAppId;
    private int companyId;
    private int schoolId;
    private String url;
    private int useRealName;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        // The raw reply is reported before any check, so error replies are reported too.
        Logger.report(TAG, "initFromJsonString: " + jsonString);
        if (jsonObject == null) {
            Logger.e(TAG,"initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            // Keys are read in order, and a missing key stops the rest. For example, without
            // "company_id", province through sdkAppId are set while companyId, schoolId, url and
            // useRealName stay at 0 or null.
            province = jsonObject.getString("province");
            city = jsonObject.getString("city");
            district = jsonObject.getString("district");
            schoolName = jsonObject.getString("school_name");
            sdkAppId = jsonObject.getInt("sdkappid");
            companyId = jsonObject.getInt("company_id");
            schoolId = jsonObject.getInt("school_id");
            url = jsonObject.getString("url");
            useRealName = jsonObject.getInt("use_real_name");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getUrl() {
        return url;
    }

    public int getUseRealName() {
        return useRealName;
    }

    @Override
    public String toString() {
        // Prints only TAG, sdkAppId and companyId.
        return "SchoolInfoResponse{" +
                "TAG='" + TAG + '\'' +
                ", sdkAppId=" + sdkAppId +
                ", companyId=" + companyId +
                '}';
    }
}
