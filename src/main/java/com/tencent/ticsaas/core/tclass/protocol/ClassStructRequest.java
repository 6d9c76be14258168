/*
 * Builds the request for a school's class structure. The constructor copies session values from
 * the classroom Config, then writes every parameter into the URL query. buildJsonString also puts
 * the app id and school id into a JSON body. The URL is fixed when the object is constructed.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import android.text.TextUtils;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取班级结构信息
 */

public class ClassStructRequest extends BaseRequest {

    private int sdkAppId;
    private int schoolId;

    /**
     * super gets an empty user id, which the Config value then replaces. urlSplice comes last
     * because it reads sdkAppId, schoolId and the four session fields; called earlier, it would
     * put 0 or null for them in the query.
     */
    public ClassStructRequest(int sdkAppId,int schoolId) {
        super("");
        this.sdkAppId = sdkAppId;
        this.schoolId = schoolId;
        Config config = ClassroomManager.getInstance().getConfig();
        this.token = config.getToken();
        this.userId = config.getUserId();
        this.newEnterId = config.getNewEnterId();
        this.globalRandom = config.getGlobalRandom();
        jsonObject = new JSONObject();
        urlSplice("tcourse", "class", "class-struct");
    }

    @Override
    public void urlSplice(String... pathList) {
        // Example: with an empty baseDomainUrl and the paths tcourse, class and class-struct, the
        // URL is DOMAIN_URL + "/tcourse/class/class-struct?sdkappid=…", followed by the other six
        // query keys in this order.
        StringBuilder sb = new StringBuilder(!TextUtils.isEmpty(baseDomainUrl) ?
                baseDomainUrl : Business.DOMAIN_URL);
        for (String path : pathList) {
            sb.append("/").append(path);
        }
        sb.append("?sdkappid=").append(sdkAppId)
                .append("&school_id=").append(schoolId)
                .append("&user_id=").append(userId)
                .append("&token=").append(token)
                .append("&random=").append(random())
                .append("&globalrandom=").append(globalRandom)
                .append("&new_enter_id=").append(newEnterId);
        url = sb.toString();
        // 日志中隐藏token
        Logger.i(TAG, "urlSplice: " + url.replace("&token=" + token, "&token=***"));
    }

    @Override
    public String buildJsonString() {
        // Writes into the same object on each call, so calling it again overwrites the two keys
        // instead of adding new ones.
        try {
            jsonObject.put("sdkappid", sdkAppId);
            jsonObject.put("school_id", schoolId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
