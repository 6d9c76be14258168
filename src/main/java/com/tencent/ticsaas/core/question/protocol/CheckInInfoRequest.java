/*
 * Builds the JSON body for a check-in info lookup on the checkIn/info path. It adds class_id,
 * check_id and the checked-in member to the base member fields.
 */
package com.tencent.ticsaas.core.question.protocol;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.member.protocol.BaseMemberRequest;

import org.json.JSONException;

public class CheckInInfoRequest extends BaseMemberRequest {

    private long classId;
    private String checkInId;

    public CheckInInfoRequest(String userId, String token, long classId, String checkId) {
        super(userId, token, classId);
        this.classId = classId;
        this.checkInId = checkId;
        urlSplice("checkIn", "info");
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            jsonObject.put("class_id", classId);
            jsonObject.put("check_id", checkInId);
            // check_in_member is read from the ClassroomManager config at build time rather than
            // from the constructor's userId.
            jsonObject.put("check_in_member", ClassroomManager.getInstance().getConfig().getUserId());
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
