package com.tencent.ticsaas.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.interact.BaseAction;
import com.tencent.ticsaas.core.interact.ControlAction;
import com.tencent.ticsaas.core.trtc.LiveVideoEventListener;
import com.tencent.ticsaas.core.trtc.LiveVideoParam;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.testing.ServerTestCase;
import com.tencent.ticsaas.widget.courseware.CourseWareView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A student's ClassroomManager in the seed's class 1001001, driven over the IM stand-in by the
 * teacher in a second IM session of the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomManagerTest extends ServerTestCase {

    private static final int SDK_APP_ID = 1400000001;
    private static final long CLASS_ID = 1001001;
    private static final String CHAT_GROUP = "chat_1001001";
    private static final String CMD_GROUP = "cmd_1001001";

    /** What the room and container listeners heard, in order. */
    private final List<String> heard = new ArrayList<>();
    private ClassroomManager classroom;

    @Before
    public void startApp() {
        initClassroom();
        classroom = ClassroomManager.getInstance();
        classroom.initTrtc(SaaSInitProvider.context, SDK_APP_ID);
    }

    @After
    public void stopListening() {
        classroom.getIMManager().uninit();
    }

    @Test
    public void studentLogsInEntersTheRoomAndJoinsBothClassGroups() {
        Answer<Object> join = enterClass();
        assertEquals(0, join.errCode);
        assertEquals("[enter]", heard.toString());
    }

    @Test
    public void teacherMessagesReachTheClassroomHandlers() {
        enterClass();
        classroom.getContainerManager().setContainerEventListener(new ContainerEvents());
        ChatMessageListener chat = new ChatMessageListener() {
            @Override
            public void onTextMessageReceived(String fromUserId, String text) {
                heard.add(fromUserId + ": " + text);
            }

            @Override
            public void onSystemMessageReceived(String userId, String text) {
            }
        };
        ChatMessageObservable.getInstance().addObserver(chat);
        try {
            TIMManager teacher = teacherInClass();
            TIMMessage text = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText("Open page 3");
            text.addElement(elem);
            send(teacher, CHAT_GROUP, text);
            send(teacher, CMD_GROUP, withExt(new ControlAction("teacher_wang", "class_begin").build(), "CTRL"));
            // The command is sent after the text, so the text has arrived once the command has.
            waitUntil(() -> heard.contains("action class_begin from teacher_wang"));
            assertTrue(heard.toString(), heard.contains("teacher_wang: Open page 3"));
        } finally {
            ChatMessageObservable.getInstance().deleteObserver(chat);
        }
    }

    @Test
    public void coursewarePageRunsInThePlatformWebView() throws Exception {
        enterClass();
        classroom.getConfig().setSdkAppId(SDK_APP_ID).setToken("tok").setClassType("1vN");
        // As the class fragment does once the class is joined, with the page on screen.
        classroom.getContainerManager().init("{\"class_id\":1001001}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(classroom.getContainerManager().getCourseWareView());
        WebView page = (WebView) ((CourseWareView) classroom.getContainerManager().getCourseWareView())
                .getWebView().getChildAt(0);
        assertEquals(Business.COURSE_WARE_COMPONENT_URL + SDK_APP_ID + "/1001001/student_zhang/sig/tok",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("container") instanceof ContainerManager.ContainerJsCallBack);

        String notice = "{\"custom_id\":\"c1\",\"seq\":1,\"custom_data\":{\"action\":\"show\",\"type\":\"panel\",\"title\":\"Quiz\"}}";
        send(teacherInClass(), CMD_GROUP, withExt(notice.getBytes(StandardCharsets.UTF_8), "CONTAINER"));
        waitUntil(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:window.notify(" + notice + ")", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** ClassroomManager.login and joinClassroom, with the option the class fragment builds. */
    private Answer<Object> enterClass() {
        Answer<Object> login = new Answer<>();
        classroom.login("student_zhang", "sig", login);
        waitUntil(() -> login.done);
        assertEquals(0, login.errCode);

        ClassOption option = new ClassOption(CLASS_ID, CHAT_GROUP, CMD_GROUP);
        option.setVideoParam(new LiveVideoParam.Builder()
                .sdkAppId(SDK_APP_ID)
                .roomId((int) CLASS_ID)
                .userId("student_zhang")
                .userSig("sig")
                .privateMapKey("")
                .liveVideoEventListener(new RoomEvents())
                .vertical(false)
                .role("student")
                .resolution("640x480")
                .fps(15)
                .bitrate(850)
                .build());
        Answer<Object> join = new Answer<>();
        classroom.joinClassroom(option, join);
        waitUntil(() -> join.done && !heard.isEmpty());
        return join;
    }

    /** The teacher's own IM session, logged in and in both class groups. */
    private static TIMManager teacherInClass() {
        TIMManager teacher = TIMManager.newSession();
        Answer<Object> login = new Answer<>();
        teacher.login("teacher_wang", "sig", answering(login));
        waitUntil(() -> login.done);
        for (String groupId : new String[]{CHAT_GROUP, CMD_GROUP}) {
            Answer<Object> join = new Answer<>();
            teacher.getGroupManager().applyJoinGroup(groupId, "", answering(join));
            waitUntil(() -> join.done);
            // 10013: joined in an earlier test of this class, still a member.
            assertTrue(join.errCode == 0 || join.errCode == 10013);
        }
        return teacher;
    }

    private static TIMCallBack answering(Answer<Object> answer) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                answer.onError("imsdk", code, desc);
            }

            @Override
            public void onSuccess() {
                answer.onSuccess(null);
            }
        };
    }

    /** A message built as IMManager.sendMessageWithExt builds it. */
    private static TIMMessage withExt(byte[] data, String ext) {
        TIMMessage message = new TIMMessage();
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setExt(ext.getBytes(StandardCharsets.UTF_8));
        message.setOfflinePushSettings(settings);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        elem.setExt(settings.getExt());
        message.addElement(elem);
        return message;
    }

    private static void send(TIMManager session, String groupId, TIMMessage message) {
        Answer<Object> sent = new Answer<>();
        session.getConversation(TIMConversationType.Group, groupId).sendMessage(message,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        sent.onError("imsdk", code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        sent.onSuccess(msg);
                    }
                });
        waitUntil(() -> sent.done);
        assertEquals(0, sent.errCode);
    }

    private class RoomEvents implements LiveVideoEventListener {
        @Override
        public void onEnter() {
            heard.add("enter");
        }

        @Override
        public void onExit(int reason) {
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
        }

        @Override
        public void onStatistics(int rtt, int upLoss, int appCpu) {
        }
    }

    private class ContainerEvents implements ContainerManager.OnContainerEventListener {
        @Override
        public void onInteractAction(BaseAction action) {
            heard.add("action " + action.getAction() + " from " + action.getUserId());
        }

        @Override
        public void onVideoViewPositionChanged(double left, double top, double width, double height) {
        }

        @Override
        public void onShowNativeView(String type, boolean isShow) {
        }

        @Override
        public void onShowMessageBox(String message) {
        }

        @Override
        public void onVideoTitle(String title) {
        }

        @Override
        public void onInit() {
        }
    }
}
