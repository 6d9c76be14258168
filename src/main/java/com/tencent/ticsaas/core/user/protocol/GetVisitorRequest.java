/*
 * Builds the request for a visitor account, which carries no user id or token; the body holds only
 * class_id and nickname. It overrides urlSplice without calling the base version, so the URL is
 * exactly the server base plus the path segments and a random query value.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVisitorRequest extends BaseRequest {
    //游客昵称
    private String nickName;
    //班级ID
    private long classId;

    public GetVisitorRequest(String nickname, long classId) {
        super("");
        this.nickName = nickname;
        this.classId = classId;
        // Runs the override below even though it is called from the constructor. nickName and
        // classId are already set by then, though the URL does not use them.
        urlSplice("user", "visitor", "get");
    }

    @Override
    public void urlSplice(String... urls) {
        // For urlSplice("user", "visitor", "get") the result is SAAS_SERVER_URL +
        // "/user/visitor/get?random=" + random().
        StringBuilder builder = new StringBuilder(Business.SAAS_SERVER_URL);
        for (String subUrl : urls) {
            builder.append("/").append(subUrl);
        }
        builder.append("?")
                .append("random").append("=").append(random());

        url = builder.toString();
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_id", this.classId);
            jsonObject.put("nickname", this.nickName);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
