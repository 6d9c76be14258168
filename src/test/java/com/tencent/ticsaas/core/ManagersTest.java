package com.tencent.ticsaas.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoResponse;
import com.tencent.ticsaas.core.member.protocol.JoinResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.testing.ServerTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The managers that ClassroomManager.init() creates, sending to the replacement server: sign-in,
 * the class query and the member join the in-class screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest extends ServerTestCase {

    private static final long CLASS_ID = 2002001;

    /** A class of the test's own, with a class password, that the student is on the roster of. */
    @Override
    protected void seed(JSONObject seed) throws Exception {
        JSONObject cls = new JSONObject(seed.getJSONArray("classes").getJSONObject(0).toString())
                .put("class_id", CLASS_ID)
                .put("class_topic", "Science: Magnets")
                .put("chat_group_id", "chat_magnets")
                .put("cmd_group_id", "cmd_magnets")
                .put("password", "5678");
        cls.getJSONObject("settings").put("resolution", "960x540");
        seed.getJSONArray("classes").put(cls);
    }

    @Test
    public void loginClassInfoAndJoinAreAnsweredByTheServer() {
        initClassroom();
        LoginResponse login = login("student_zhang", "student123").data;
        assertEquals(1400000001, login.getSdkAppId());
        assertFalse(login.getToken().isEmpty());
        assertFalse(login.getUserSig().isEmpty());

        Answer<QueryClassInfoResponse> query = new Answer<>();
        ClassroomManager.getInstance().getClassManager().queryClassInfo(CLASS_ID, query);
        waitUntil(() -> query.done);
        ClassDetailInfo info = query.data.getClassDetailInfo();
        assertEquals("2002001", info.getClassId());
        assertEquals("Science: Magnets", info.getClassTopic());
        assertEquals("teacher_wang", info.getTeacherId());
        assertEquals("chat_magnets", info.getChatGroupId());
        assertEquals("cmd_magnets", info.getCmdGroupId());
        assertEquals("960x540", info.getSettingInfo().getResolution());

        ClassroomManager.getInstance().getConfig().setClassPassword("5678");
        Answer<JoinResponse> join = new Answer<>();
        ClassroomManager.getInstance().getMemberManager().join(CLASS_ID, join);
        waitUntil(() -> join.done);
        assertEquals("student", join.data.getRole());
    }

    @Test
    public void errorAnswersCarryTheCodesTheCallersCheck() {
        initClassroom();
        Answer<LoginResponse> wrongPassword = login("student_zhang", "nope");
        assertEquals(Business.ERROR_WRONG_PASSWORD, wrongPassword.errCode);
        assertNull(wrongPassword.data);

        login("student_zhang", "student123");
        Answer<QueryClassInfoResponse> noClass = new Answer<>();
        ClassroomManager.getInstance().getClassManager().queryClassInfo(9999999, noClass);
        waitUntil(() -> noClass.done);
        assertEquals(Business.ERROR_CLASS_NOT_EXIST, noClass.errCode);

        ClassroomManager.getInstance().getConfig().setClassPassword("1234");
        Answer<JoinResponse> wrongClassPassword = new Answer<>();
        ClassroomManager.getInstance().getMemberManager().join(CLASS_ID, wrongClassPassword);
        waitUntil(() -> wrongClassPassword.done);
        assertEquals(Business.ERROR_WRONG_CLASS_PASSWORD, wrongClassPassword.errCode);
    }

    /** UserManager.login, then the Config setters LoginFragment runs on success. */
    private static Answer<LoginResponse> login(String userId, String password) {
        Answer<LoginResponse> answer = new Answer<>();
        ClassroomManager.getInstance().getUserManager().login(userId, password, answer);
        waitUntil(() -> answer.done);
        if (answer.data != null) {
            ClassroomManager.getInstance().getConfig()
                    .setSdkAppId(answer.data.getSdkAppId())
                    .setUserId(userId)
                    .setUserToken(password)
                    .setUserSig(answer.data.getUserSig())
                    .setToken(answer.data.getToken());
        }
        return answer;
    }
}
