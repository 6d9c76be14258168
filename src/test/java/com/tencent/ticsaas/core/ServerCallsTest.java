/*
 * Runs ClassroomManager's managers against the test server from ServerTestCase. Each test first
 * calls signIn, which initializes the classroom, logs in as student_zhang and copies the app id,
 * user id and token into the shared Config so later calls are authorized. Async results go into an
 * Answer whose done flag waitUntil polls; where manager state matters, the callback reads it
 * inside onSuccess, proving the state is set before the callback runs.
 */
package com.tencent.ticsaas.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.coursesware.protocol.ListCourseWareResponse;
import com.tencent.ticsaas.core.tclass.TClassManager;
import com.tencent.ticsaas.core.user.UserInfo;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.testing.ServerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Core managers against the replacement server, signed in as the seed's student. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends ServerTestCase {

    /**
     * The Config setters chain, so one statement stores all three values used by later server
     * calls.
     */
    private LoginResponse signIn() {
        initClassroom();
        LoginResponse response = login("student_zhang", "student123");
        Config config = ClassroomManager.getInstance().getConfig();
        config.setSdkAppId(response.getSdkAppId()).setUserId("student_zhang").setToken(response.getToken());
        return response;
    }

    @Test
    public void loginSecretsStayOutOfTheLog() {
        LoginResponse login = signIn();
        // Parses the login reply as user info so anything it logs is checked too.
        new UserInfo().initFromJson(login.getJsonObject());
        // No captured log message may contain the token or the user sig.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(login.getToken()) || item.msg.contains(login.getUserSig()));
        }
    }

    @Test
    public void classStructIsSetWhenItsCallbackRuns() {
        signIn();
        TClassManager manager = ClassroomManager.getInstance().getTClassManager();
        Answer<Integer> seen = new Answer<>();
        manager.getClassStructInfo(1400000001, 10001, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // -1 stands for a missing struct, so the assert tells a null struct apart from a
                // wrong school id.
                seen.onSuccess(manager.getClassStructInfo() == null ? -1 : manager.getClassStructInfo().getSchoolId());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                seen.onError(module, errCode, errMsg);
            }
        });
        waitUntil(() -> seen.done);
        assertEquals(Integer.valueOf(10001), seen.data);
    }

    @Test
    public void newerVersionIsKnownWhenTheCheckCallbackRuns() {
        signIn();
        Answer<Boolean> update = new Answer<>();
        ClassroomManager.getInstance().checkUpdate("1.1", new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // shouldUpdate is read inside the callback; true for local "1.1" means the
                // server's version was already stored.
                update.onSuccess(ClassroomManager.getInstance().shouldUpdate("1.1"));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                update.onError(module, errCode, errMsg);
            }
        });
        waitUntil(() -> update.done);
        assertEquals(Boolean.TRUE, update.data);
    }

    @Test
    public void coursewareListAsksForTheGivenPage() {
        signIn();
        Answer<Object> page = new Answer<>();
        // The Answer itself is the callback here, since nothing must be read inside onSuccess;
        // data is then cast to ListCourseWareResponse.
        ClassroomManager.getInstance().getCoursewareManager().list("", 1, page);
        waitUntil(() -> page.done);
        // The seed holds one public document, so the page after it is empty.
        assertEquals(0, ((ListCourseWareResponse) page.data).getCourseWareInfoList().size());
    }
}
