/*
 * Tests that put a student into a class screen extend this base. It seeds a second student and
 * three re-keyed copies of the first class, signs a user in, and starts InClassActivity with the
 * extras the sign-in screens pass. It then waits until the first heartbeat or a dialog shows the
 * entry has settled. The helpers read what the app left in the TRTC engine, the server store,
 * dialogs and the courseware page. The nested Teacher session sends to the class groups and
 * records what comes back. Because ClassroomManager and its Config are reached through
 * getInstance, each entry resets the config and every test ends by leaving the class.
 */
package com.tencent.ticsaas.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.report.protocol.EventReportRequest;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.testing.ServerTestCase;
import com.tencent.ticsaas.widget.courseware.CourseWareView;
import com.tencent.ticsaas.widget.video.SubVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import saas.server.SaasServer;

/**
 * A student's class screen against the replacement server and the IM/TRTC/X5 stand-ins. The seed's
 * class 1001001 is on ("ing"), taught by teacher_wang, with the small-class layout (2); the seed adds
 * a second student and copies of the class (vertical layout, ended, with a password).
 * {@link #enterClass} starts InClassActivity as the sign-in screens do; {@link Teacher} is the
 * teacher's IM session in this process.
 */
public abstract class InClassTestCase extends ServerTestCase {

    protected static final long CLASS_ID = 1001001;
    protected static final long VERTICAL_CLASS_ID = 1001002;
    protected static final long ENDED_CLASS_ID = 1001003;
    protected static final long LOCKED_CLASS_ID = 1001004;
    protected static final String STUDENT = "student_zhang";
    protected static final String STUDENT_PASSWORD = "student123";
    protected static final String OTHER_STUDENT = "student_li";
    protected static final String TEACHER = "teacher_wang";
    protected static final String TEACHER_PASSWORD = "teacher123";
    protected static final int SCHOOL_ID = 10001;

    protected final Context context = RuntimeEnvironment.getApplication();

    @Override
    protected void seed(JSONObject seed) throws Exception {
        // The second student gets its own password, li123, so enterClass, which picks
        // STUDENT_PASSWORD for every non-teacher, cannot sign this user in.
        seed.getJSONArray("users").put(new JSONObject().put("user_id", OTHER_STUDENT).put("password", "li123")
                .put("nickname", "Li Na").put("role", "student").put("avatar", "").put("sdkappid", 1400000001));
        // The class at index 0 is taken as CLASS_ID; it is enrolled first so the three copies made
        // below inherit both students.
        JSONObject cls = seed.getJSONArray("classes").getJSONObject(0);
        cls.getJSONArray("students").put(OTHER_STUDENT);
        JSONArray classes = seed.getJSONArray("classes");
        // The settings object is rebuilt from its string form, so setting layout 1 touches only
        // the copy and the original keeps layout 2.
        classes.put(copyOf(cls, VERTICAL_CLASS_ID)
                .put("settings", new JSONObject(cls.getJSONObject("settings").toString()).put("layout", 1)));
        classes.put(copyOf(cls, ENDED_CLASS_ID).put("class_status", "end"));
        classes.put(copyOf(cls, LOCKED_CLASS_ID).put("password", "secret"));
    }

    @After
    public void leaveIfStillIn() {
        // The managers are process-wide: end the class so no heartbeat or listener outlives the test.
        ClassroomManager.getInstance().exitClassroom();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The string round trip gives a deep copy, so edits to the result never reach the seed's own
     * class. The group ids follow the same chat_/cmd_ pattern Teacher joins; for example, 1001002
     * gives chat_1001002 and cmd_1001002.
     */
    protected static JSONObject copyOf(JSONObject cls, long classId) throws Exception {
        return new JSONObject(cls.toString()).put("class_id", classId)
                .put("chat_group_id", "chat_" + classId).put("cmd_group_id", "cmd_" + classId);
    }

    /**
     * Starts the class screen as the sign-in screens do (JoinAfterBindClassFragment): log in, the
     * Config values they set, then InClassActivity with their extras. Runs until the heartbeat or a
     * dialog shows the entry is over.
     */
    protected ActivityController<InClassActivity> enterClass(String userId, long classId) {
        // The order matters: the classroom is set up, then the config left by an earlier test is
        // cleared, and only then does login fill it again.
        initClassroom();
        ClassroomManager.getInstance().getConfig().reset();
        // Only TEACHER signs in with TEACHER_PASSWORD; every other id, OTHER_STUDENT included, is
        // tried with STUDENT_PASSWORD.
        LoginResponse login = login(userId, TEACHER.equals(userId) ? TEACHER_PASSWORD : STUDENT_PASSWORD);
        Config config = ClassroomManager.getInstance().getConfig();
        config.setSdkAppId(login.getSdkAppId())
                .setUserId(userId)
                .setUserSig(login.getUserSig())
                .setToken(login.getToken());
        config.setClassId(classId);

        Bundle bundle = new Bundle();
        bundle.putInt("company_id", 0);
        bundle.putInt("sdkappid", config.getSdkAppId());
        bundle.putLong("class_id", classId);
        bundle.putString("user_id", config.getUserId());
        bundle.putString("user_token", config.getUserToken());
        bundle.putString("user_sig", config.getUserSig());
        bundle.putString("token", config.getToken());
        bundle.putInt("new_enter_id", SCHOOL_ID);
        Intent intent = new Intent(context, InClassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        // The count is taken before the activity starts, so the wait below needs a new heartbeat,
        // not one left from an earlier entry.
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        ActivityController<InClassActivity> controller = Robolectric.buildActivity(InClassActivity.class, intent).setup();
        // && binds tighter than ||, so this waits for a new heartbeat or a dialog that is both
        // present and showing, such as the one an ended or locked class raises.
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    /**
     * The teacher grants camera and mic (the PermissionControl event, as the teacher's app reports
     * it), so member/join lists the students as permitted.
     */
    protected void grantCameraAndMic(long classId, String... students) {
        // The event is filed under the teacher's own login token, so it must run before a student
        // enters if member/join is to list the grant.
        initClassroom();
        LoginResponse login = login(TEACHER, TEACHER_PASSWORD);
        EventReportRequest request = new EventReportRequest("PermissionControl", TEACHER, login.getToken(), classId);
        try {
            request.setData(new JSONObject().put("enable", 1).put("objectId", new JSONArray(students))
                    .put("rights", new JSONArray().put("camera").put("mic")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The count is taken before the report is sent; waiting for the store to grow shows the
        // server has taken the event, since the report is sent with a null callback.
        int events = server.getStore().getEvents().size();
        ClassroomManager.getInstance().getReportManager().reportEvent(request, null);
        waitUntil(() -> server.getStore().getEvents().size() > events);
    }

    protected static TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    /** The listener the app gave the TRTC engine, to call as the SDK would. */
    protected static TRTCCloudListener trtcListener() {
        // The field is private to the engine and is read by reflection; it holds whatever listener
        // the app last set, or null before one is set.
        return ReflectionHelpers.getField(trtc(), "listener");
    }

    /**
     * Every child is cast to SubVideoView, so the container must hold only tiles. A miss fails the
     * test instead of returning null.
     */
    protected static SubVideoView tileOf(ViewGroup tiles, String userId) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (userId.equals(((SubVideoView) tiles.getChildAt(i)).getUserId())) {
                return (SubVideoView) tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no tile for " + userId);
    }

    /** The hand_up flag of a member of the class on the server, -1 if not in the class. */
    protected int handUpOf(String userId) {
        // Only CLASS_ID is searched, so members of the copied classes always give -1.
        for (JSONObject member : server.getStore().getMembers(CLASS_ID)) {
            if (userId.equals(member.optString("user_id"))) {
                return member.optJSONObject("status").optInt("hand_up");
            }
        }
        return -1;
    }

    /** The student's reported events of this name. */
    protected List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.getStore().getEvents()) {
            if (name.equals(event.optString("event")) && STUDENT.equals(event.optString("user_id"))) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * At least one heartbeat must already be recorded; with none, get(-1) throws.
     */
    protected SaasServer.Request lastHeartbeat() {
        List<SaasServer.Request> heartbeats = server.getRequests("/saas/v1/report_heartbeat");
        return heartbeats.get(heartbeats.size() - 1);
    }

    /** The courseware page, once it has reported it has loaded and been given the class. */
    protected static ShadowWebView loadPage() {
        // The first child of the courseware container is taken as the android WebView. The
        // onPageFinished message goes through the same container interface the page itself would
        // use.
        ShadowWebView page = shadowOf((android.webkit.WebView) coursewareView().getWebView().getChildAt(0));
        bridgeOf(page).sendChannel("{\"type\":\"onPageFinished\"}");
        // The 300 ms run lets the app answer the page-finished message with its scripts; the
        // scripts collected are not used here.
        runScripts(page, Duration.ofMillis(300));
        return page;
    }

    protected static CourseWareView coursewareView() {
        return (CourseWareView) ClassroomManager.getInstance().getContainerManager().getCourseWareView();
    }

    /** The page's "container" interface to the app. */
    protected static ContainerManager.ContainerJsCallBack bridgeOf(ShadowWebView page) {
        return (ContainerManager.ContainerJsCallBack) page.getJavascriptInterface("container");
    }

    /** Runs the main looper task by task for the given time, keeping the scripts the page is given. */
    protected static List<String> runScripts(ShadowWebView page, Duration duration) {
        // Tasks run one at a time so that each evaluated script can be caught before the next one
        // overwrites getLastEvaluatedJavascript.
        ShadowLooper looper = shadowOf(getMainLooper());
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        List<String> scripts = new ArrayList<>();
        String last = page.getLastEvaluatedJavascript();
        // The loop continues while a task is due now, or while the next scheduled task falls at or
        // before the deadline. A zero next time means nothing is scheduled. Running a delayed task
        // advances the clock to its due time.
        while (!looper.isIdle() || !looper.getNextScheduledTaskTime().isZero()
                && looper.getNextScheduledTaskTime().toMillis() <= end) {
            looper.runOneTask();
            String now = page.getLastEvaluatedJavascript();
            // A script is only recorded when it differs from the last one seen, so the same script
            // evaluated twice in a row is kept once.
            if (now != null && !now.equals(last)) {
                scripts.add(now);
            }
            last = now;
        }
        return scripts;
    }

    /** Whether the latest dialog is showing with this message. */
    protected static boolean isShowing(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // Dialogs without the shared message view count as not showing the message, so this only
        // matches the confirm-style layout.
        TextView text = dialog.findViewById(R.id.tv_confirm_dialog_message);
        return text != null && message.equals(text.getText().toString());
    }

    /** Presses the latest dialog's OK button. */
    protected static void confirm() {
        // A dialog must exist and have btn_ok, or this throws; the idle lets the click's posted
        // work, such as finishing the activity, run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The dialog with this message shows, and its OK closes the class screen. */
    protected void assertClosedBy(ActivityController<InClassActivity> controller, String message) {
        waitUntil(() -> isShowing(message));
        confirm();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * The teacher's IM session in this process: logged in and in the class's groups, it keeps the
     * messages it receives and the actions of the CTRL ones, and sends as the teacher's app does.
     */
    protected static class Teacher {
        /**
         * The session is separate from the one the student's app uses, so both ends of the group
         * traffic live in one process.
         */
        final TIMManager session = TIMManager.newSession();
        final List<String> actions = new CopyOnWriteArrayList<>();
        final List<TIMMessage> received = new CopyOnWriteArrayList<>();

        Teacher() {
            // Every message is kept in received; only custom elements whose ext decodes to CTRL
            // add to actions.
            session.addMessageListener(msgs -> {
                for (TIMMessage msg : msgs) {
                    received.add(msg);
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        if (msg.getElement(i) instanceof TIMCustomElem
                                && "CTRL".equals(new String(((TIMCustomElem) msg.getElement(i)).getExt(), StandardCharsets.UTF_8))) {
                            byte[] data = ((TIMCustomElem) msg.getElement(i)).getData();
                            try {
                                // The payload must be JSON with data.action. For a message whose
                                // data is {"data":{"action":"exit"}}, exit is appended. A payload
                                // that does not parse throws AssertionError from inside the
                                // listener.
                                actions.add(new JSONObject(new String(data, StandardCharsets.UTF_8))
                                        .getJSONObject("data").getString("action"));
                            } catch (Exception e) {
                                throw new AssertionError(e);
                            }
                        }
                    }
                }
                return true;
            });
            // Both group joins come after login and are followed by an idle, so the teacher is a
            // member before any student enters or any command is sent.
            session.login(TEACHER, "sig", null);
            session.getGroupManager().applyJoinGroup("chat_" + CLASS_ID, "", null);
            session.getGroupManager().applyJoinGroup("cmd_" + CLASS_ID, "", null);
            shadowOf(getMainLooper()).idle();
        }

        /** "group text" for each text element received. */
        List<String> texts() {
            List<String> texts = new ArrayList<>();
            for (TIMMessage msg : received) {
                for (int i = 0; i < msg.getElementCount(); i++) {
                    if (msg.getElement(i) instanceof TIMTextElem) {
                        // Each entry is the conversation peer, here a group id, then a space and
                        // the text, for example chat_1001001 hello.
                        texts.add(msg.getConversation().getPeer() + " " + ((TIMTextElem) msg.getElement(i)).getText());
                    }
                }
            }
            return texts;
        }

        /**
         * Chat goes to the chat group with no push settings, unlike send, which uses the command
         * group.
         */
        void chat(String text) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            session.getConversation(TIMConversationType.Group, "chat_" + CLASS_ID).sendMessage(msg, null);
        }

        /** A CTRL message to the command group. */
        void control(byte[] data) {
            // CTRL is set twice: on the element, where the student's app and this class's own
            // listener look for it, and through send in the push settings.
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(data);
            elem.setExt("CTRL".getBytes(StandardCharsets.UTF_8));
            send("CTRL", elem);
        }

        /** To the command group, as IMManager.sendMessageWithExt sends it: the ext also in the push settings. */
        void send(String ext, TIMElem elem) {
            TIMMessageOfflinePushSettings push = new TIMMessageOfflinePushSettings();
            push.setExt(ext.getBytes(StandardCharsets.UTF_8));
            TIMMessage msg = new TIMMessage();
            msg.setOfflinePushSettings(push);
            msg.addElement(elem);
            session.getConversation(TIMConversationType.Group, "cmd_" + CLASS_ID).sendMessage(msg, null);
        }
    }
}
