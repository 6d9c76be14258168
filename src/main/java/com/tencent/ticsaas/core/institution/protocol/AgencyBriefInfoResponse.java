/*
 * Parses the agency reply into an app id, a name and an icon address; parsing stops early on a
 * missing JSON object or a non-zero code, logging each case.
 */
package com.tencent.ticsaas.core.institution.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

/**
 * 机构信息应答：sdkappid、机构名称和图标地址
 */
public class AgencyBriefInfoResponse extends BaseResponse {

    private int sdkAppId;
    private String name;
    private String iconUrl;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        // On a non-zero code the getters return their defaults.
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            // Read in order within one try; e.g. if "icon_url" is missing, sdkAppId and name keep
            // their parsed values and iconUrl stays null.
            sdkAppId = jsonObject.getInt("sdkappid");
            name = jsonObject.getString("name");
            iconUrl = jsonObject.getString("icon_url");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Prints every field, including the defaults 0 and null when parsing did not reach them.
     */
    @Override
    public String toString() {
        return "AgencyBriefInfoResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", sdkAppId=" + sdkAppId +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
