/*
 * Runs a student's whole class in Robolectric. Each test builds InClassActivity with enterClass,
 * then checks what the screen, the fake SaaS server, the TRTC object and the IM sessions have
 * recorded. Tests drive the class by calling TRTC listener callbacks, sending page-bridge
 * messages, broadcasting screen intents and clicking views. Results that arrive asynchronously are
 * awaited with waitUntil or by advancing the main looper. Private state such as params, localView,
 * remoteViews, inRoom and the heartbeat's listener is read by reflection. ClassroomManager,
 * ClassSetting and ChatMessageObservable are singletons that persist across a test's steps, so
 * anything registered on them is removed before the test ends.
 */
package com.tencent.ticsaas.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassOption;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.interact.LayoutControlAction;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.courseware.CourseWareView;
import com.tencent.ticsaas.widget.video.SubVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import saas.server.SaasServer;

/**
 * A student's class from InClassActivity's intent to leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class InClassActivityTest extends InClassTestCase {

    /**
     * Follows one entry from the intent to a running class: the fragment and topic, the join
     * request, the TRTC room params, both IM groups and the heartbeat's ids.
     */
    @Test
    public void enterJoinsTheClassAndShowsItsScreen() throws Exception {
        Teacher teacher = new Teacher();
        // The listener appends lines while waitUntil keeps reading the list; a copy-on-write list
        // lets both happen without a ConcurrentModificationException, whatever thread delivers the
        // message.
        List<String> chat = new CopyOnWriteArrayList<>();
        ChatMessageListener chatListener = new ChatMessageListener() {
            @Override
            public void onTextMessageReceived(String fromUserId, String text) {
                chat.add(fromUserId + ": " + text);
            }

            @Override
            public void onSystemMessageReceived(String userId, String text) {
            }
        };
        // Registered before entering so that no chat line can arrive unobserved; it is removed
        // again after the check because the observable is a singleton that would otherwise keep
        // this listener for later tests.
        ChatMessageObservable.getInstance().addObserver(chatListener);

        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();

        // The class screen of layout 2, with the class topic; the join went to the server and TRTC.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SmallClassFragment);
        assertEquals("Math: Fractions", textOf(activity, R.id.tv_class_info));
        assertEquals(1, server.getRequests("/saas/v1/member/join").size());
        // params is the private field holding the room params the activity entered TRTC with, so
        // room, user and role can be compared directly.
        TRTCCloudDef.TRTCParams params = ReflectionHelpers.getField(trtc(), "params");
        // roomId is an int, so the class id is narrowed to int for the comparison.
        assertEquals((int) CLASS_ID, params.roomId);
        assertEquals(STUDENT, params.userId);
        // A student always enters as audience in these expectations, never as anchor.
        assertEquals(TRTCCloudDef.TRTCRoleAudience, params.role);
        // Logged in to IM and in both groups: the teacher gets "join" in the command group, and the
        // teacher's chat line reaches the student.
        waitUntil(() -> teacher.actions.contains("join"));
        teacher.chat("Welcome");
        waitUntil(() -> chat.contains(TEACHER + ": Welcome"));
        ChatMessageObservable.getInstance().deleteObserver(chatListener);
        // The heartbeat runs for this class with the ids from the extras.
        SaasServer.Request heartbeat = lastHeartbeat();
        // The enter id sent with the heartbeat is the school id the intent carried, not the class
        // id, which goes in the JSON body instead.
        assertEquals(String.valueOf(SCHOOL_ID), heartbeat.query.get("new_enter_id"));
        assertEquals(CLASS_ID, new JSONObject(heartbeat.body).getJSONArray("HeartbeatList")
                .getJSONObject(0).getLong("RoomId"));
    }

    @Test
    public void videoTilesFollowPermissionsAndTrtcEvents() throws Exception {
        // Both students are granted, so both get a tile in the student row; an ungranted student
        // would get none.
        grantCameraAndMic(CLASS_ID, STUDENT, OTHER_STUDENT);
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        ViewGroup teacherTiles = activity.findViewById(R.id.ll_teacher_video_container);
        ViewGroup studentTiles = activity.findViewById(R.id.ll_student_video_container);

        // The teacher's tile on top, a tile for each permitted student below; one's own camera
        // and mic start because they are granted.
        assertEquals(TEACHER, ((SubVideoView) teacherTiles.getChildAt(0)).getUserId());
        assertEquals(2, studentTiles.getChildCount());
        SubVideoView own = tileOf(studentTiles, STUDENT);
        SubVideoView other = tileOf(studentTiles, OTHER_STUDENT);
        // The teacher's tile, added before the screen is measured, is two student tiles high.
        assertTrue(own.getHeight() > 0);
        // The heights are compared after layout, so own.getHeight() must be non-zero first or this
        // check would pass trivially with 0 == 0.
        assertEquals(2 * own.getHeight(), teacherTiles.getChildAt(0).getHeight());
        waitUntil(() -> ClassSetting.getInstance().isCamera() && ClassSetting.getInstance().isMic());
        // localView is where TRTC draws the local preview; it must be this tile's own view
        // instance, not just any video view.
        assertSame(own.getTxCloudVideoView(), ReflectionHelpers.getField(trtc(), "localView"));
        // The other student's nickname label is filled in asynchronously from user info, so it is
        // polled rather than read once.
        waitUntil(() -> "Li Na".equals(((TextView) other.findViewById(R.id.tv_user_id)).getText().toString()));

        // A remote user's video becoming available starts it in that user's tile.
        trtcListener().onUserVideoAvailable(OTHER_STUDENT, true);
        // remoteViews maps user id to the view that remote stream was started in.
        Map<String, Object> remoteViews = ReflectionHelpers.getField(trtc(), "remoteViews");
        assertSame(other.getTxCloudVideoView(), remoteViews.get(OTHER_STUDENT));

        // A tap on one's own tile opens its camera and mic menu.
        own.findViewById(R.id.tx_video_view).performClick();
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_operation).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_operation_camera).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_operation_mic).getVisibility());

        // The statistics callback sets the network quality.
        TRTCStatistics statistics = new TRTCStatistics();
        // An rtt of 30 ms is expected to be reported as good quality; no other statistics field is
        // set.
        statistics.rtt = 30;
        trtcListener().onStatistics(statistics);
        assertEquals(context.getString(R.string.quality_good), textOf(activity, R.id.tv_network_quality));
    }

    /**
     * Checks that the tiles' tap handling tells single taps from double taps.
     */
    @Test
    public void doubleTapsOnATileOpenNoMenuAndSwitchTheTeacherTile() {
        grantCameraAndMic(CLASS_ID, STUDENT);
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        loadPage();
        ViewGroup teacherArea = activity.findViewById(R.id.ll_teacher_video_container);
        SubVideoView own = tileOf(activity.findViewById(R.id.ll_student_video_container), STUDENT);

        // On one's own tile a double tap opens no menu; a single tap opens it once the double-tap time is over.
        doubleTap(own.findViewById(R.id.tx_video_view));
        // INVISIBLE is the exact hidden state expected; GONE would fail this check.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.ll_operation).getVisibility());
        tap(own.findViewById(R.id.tx_video_view));
        // A single tap is acted on only after the double-tap timeout passes without a second tap,
        // so the looper is advanced by exactly that timeout before the menu is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_operation).getVisibility());

        // A double tap on the teacher's tile swaps it with the courseware, as the switch button does.
        doubleTap(teacherArea.getChildAt(0).findViewById(R.id.tx_video_view));
        // After the swap the teacher area's first child is the courseware view itself.
        assertSame(coursewareView(), teacherArea.getChildAt(0));
    }

    /**
     * Each TRTC error code leads to its own dialog; the dialog is confirmed before the next error
     * so the following isShowing check looks at the new dialog.
     */
    @Test
    public void trtcErrorsShowTheirDialogs() {
        grantCameraAndMic(CLASS_ID, STUDENT);
        ActivityController<InClassActivity> controller = enterClass(STUDENT, CLASS_ID);
        waitUntil(() -> ClassSetting.getInstance().isCamera() && ClassSetting.getInstance().isMic());

        // A mic error turns the mic off with the common mic text.
        trtcListener().onError(-1302, "mic busy", null);
        waitUntil(() -> isShowing(context.getString(R.string.inform_dialog_trtc_err_mic_not_authorized_error)));
        assertFalse(ClassSetting.getInstance().isMic());
        confirm();
        // A camera error turns the camera off with the SDK's text.
        trtcListener().onError(-1301, "camera busy", null);
        waitUntil(() -> isShowing("camera busy"));
        assertFalse(ClassSetting.getInstance().isCamera());
        confirm();
        // Any other code ends the class.
        trtcListener().onError(-3301, "room lost", null);
        // The fatal text is the format string filled with the error code and the SDK message.
        String fatal = context.getString(R.string.inform_dialog_trtc_error, -3301, "room lost");
        waitUntil(() -> isShowing(fatal));
        // member/quit goes out while the dialog is still open; the activity only finishes once the
        // dialog is confirmed.
        waitUntil(() -> !server.getRequests("/saas/v1/member/quit").isEmpty());
        confirm();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void coursewarePageIsLoadedAndDriven() throws Exception {
        Teacher teacher = new Teacher();
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        CourseWareView courseWare = coursewareView();
        // The page WebView is the first child of the container returned by getWebView.
        android.webkit.WebView page = (android.webkit.WebView) courseWare.getWebView().getChildAt(0);
        ShadowWebView shadowPage = shadowOf(page);
        // The expected page address is the component base URL followed by sdkAppId, class id, user
        // id, user sig and token, separated by slashes.
        Config config = ClassroomManager.getInstance().getConfig();

        // The component page of this class, with JavaScript on and the "container" bridge.
        assertEquals(Business.COURSE_WARE_COMPONENT_URL + config.getSdkAppId() + "/" + CLASS_ID + "/" + STUDENT
                + "/" + config.getUserSig() + "/" + config.getToken(), shadowPage.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        ContainerManager.ContainerJsCallBack bridge = bridgeOf(shadowPage);
        // The address ends with the signature and token; the log leaves them out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ContainerManager")) {
            // Every ContainerManager log line is checked, so an address logged in full anywhere
            // would fail with that line as the message.
            assertFalse(item.msg, item.msg.contains(config.getUserSig()) || item.msg.contains(config.getToken()));
        }

        // The page reports it has loaded: it is placed in the courseware area and given the class.
        bridge.sendChannel("{\"type\":\"onPageFinished\"}");
        // onPageFinished triggers two scripts in order: initApp with the class info JSON, then
        // setRole with the student's role.
        List<String> scripts = runScripts(shadowPage, Duration.ofMillis(300));
        ViewGroup coursewareArea = activity.findViewById(R.id.courseware_container);
        assertSame(courseWare, coursewareArea.getChildAt(0));
        assertEquals("javascript:window.initApp(" + config.getClassInfo().getJsonObject() + ")", scripts.get(0));
        assertEquals("javascript:window.app.setRole('not_master')", scripts.get(1));
        // Until the page reports its app has started, the class is given again every 200 ms.
        assertEquals(scripts.subList(0, 2), runScripts(shadowPage, Duration.ofMillis(200)));
        bridge.sendChannel("{\"type\":\"onInitFinished\"}");
        // After onInitFinished, 400 ms (two periods) pass with no script at all, so the repetition
        // has stopped.
        assertTrue(runScripts(shadowPage, Duration.ofMillis(400)).isEmpty());

        // The switch button swaps courseware and teacher video; the class's layout_control swaps back.
        ViewGroup teacherArea = activity.findViewById(R.id.ll_teacher_video_container);
        activity.findViewById(R.id.tv_switch_video).performClick();
        assertSame(courseWare, teacherArea.getChildAt(0));
        assertEquals(TEACHER, ((SubVideoView) coursewareArea.getChildAt(0)).getUserId());
        LayoutControlAction layout = new LayoutControlAction(TEACHER, "layout_control");
        // A layout_control value of 0 puts the courseware back in the courseware area; it is sent
        // by the teacher and handled asynchronously, hence the wait.
        layout.setValue(0);
        teacher.control(layout.build());
        waitUntil(() -> coursewareArea.getChildAt(0) == courseWare);
        assertEquals(TEACHER, ((SubVideoView) teacherArea.getChildAt(0)).getUserId());

        // The full-screen button lifts the courseware above the whole screen and back.
        View fullscreen = courseWare.findViewById(R.id.ib_fullscreen);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        fullscreen.performClick();
        ViewGroup root = activity.findViewById(R.id.fl_in_class_root_view);
        // Being the root's last child means the courseware is drawn above every other view.
        assertSame(courseWare, root.getChildAt(root.getChildCount() - 1));
        fullscreen.performClick();
        assertSame(courseWare, coursewareArea.getChildAt(0));

        // Five quick taps on the logo dump the page's log.
        View logo = activity.findViewById(R.id.company_logo);
        // The five clicks are made back to back with no looper time between them, so they count as
        // quick taps.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        assertEquals(context.getString(R.string.dump_component_log), ShadowToast.getTextOfLatestToast());
        // Exactly one script follows the taps: the page's log getter.
        assertEquals(List.of("javascript:window.bugout.getLog()"), runScripts(shadowPage, Duration.ZERO));
    }

    @Test
    public void backgroundStateIsReportedWithAHeartbeat() throws Exception {
        ActivityController<InClassActivity> controller = enterClass(STUDENT, CLASS_ID);
        Config config = ClassroomManager.getInstance().getConfig();

        // Stopping the activity marks the config as background; the next heartbeat then reports
        // BackgroundState 1.
        controller.pause().stop();
        assertTrue(config.isBackground());
        waitUntil(() -> backgroundStateOf(lastHeartbeat()) == 1);
        controller.start().resume();
        assertFalse(config.isBackground());
        waitUntil(() -> backgroundStateOf(lastHeartbeat()) == 0);
        // The heartbeat handler's log lines must not contain the token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HandlerHeartbeat")) {
            assertFalse(item.msg, item.msg.contains(config.getToken()));
        }

        // The screen going off sends the class to the background; on brings it back.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the looper delivers the broadcast to the registered receiver before the state is
        // read.
        shadowOf(getMainLooper()).idle();
        assertTrue(config.isBackground());
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        assertFalse(config.isBackground());
    }

    @Test
    public void heartbeatAnswersEndTheClass() {
        // The class is removed on the back end: the next heartbeat ends the class.
        ActivityController<InClassActivity> controller = enterClass(STUDENT, CLASS_ID);
        server.getStore().removeClass(CLASS_ID);
        // Advancing 30 s of looper time lets at least one more heartbeat go out, and its answer
        // about the removed class close the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertClosedBy(controller, context.getString(R.string.heartbeat_error_class_not_exist));
    }

    @Test
    public void imForcedOfflineAndExpiredSigLeaveTheClass() {
        // The same user logs in elsewhere.
        ActivityController<InClassActivity> controller = enterClass(STUDENT, CLASS_ID);
        // A second IM session logging in as the same user forces the activity's session offline.
        TIMManager elsewhere = TIMManager.newSession();
        elsewhere.login(STUDENT, "sig", null);
        assertClosedBy(controller, context.getString(R.string.force_offline_hint_message));
        // The second session is logged out so it does not outlive this step.
        elsewhere.logout(null);

        // The IM SDK reports the user sig expired.
        controller = enterClass(STUDENT, CLASS_ID);
        // The status listener is read from the IM user config and called directly, rather than
        // waiting for a real expiry.
        TIMUserStatusListener status = ReflectionHelpers.getField(TIMManager.getInstance().getUserConfig(), "userStatusListener");
        status.onUserSigExpired();
        assertClosedBy(controller, context.getString(R.string.user_sig_expired_hint_message));
    }

    @Test
    public void exitButtonSettingsQuitAndDoubleBackLeaveTheClass() {
        Teacher teacher = new Teacher();

        // tv_exit asks first, then leaves.
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        activity.findViewById(R.id.tv_exit).performClick();
        assertTrue(isShowing(context.getString(R.string.exit_classroom_hint_message)));
        confirm();
        // The last argument is cumulative: teacher.actions and the server's quit list keep growing
        // across all three entries in this test.
        assertLeft(activity, teacher, 1);

        // The settings panel's quit asks the same.
        activity = enterClass(STUDENT, CLASS_ID).get();
        activity.findViewById(R.id.iv_setting).performClick();
        // The latest dialog is the settings panel just opened by iv_setting.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();
        assertTrue(isShowing(context.getString(R.string.exit_classroom_hint_message)));
        confirm();
        assertLeft(activity, teacher, 2);

        // Back once warns; back twice leaves.
        activity = enterClass(STUDENT, CLASS_ID).get();
        // The first back press shows a warning toast and leaves the activity running; only a
        // second press leaves.
        activity.onBackPressed();
        assertEquals("再按一次退出课堂", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertLeft(activity, teacher, 3);
    }

    @Test
    public void entryErrorsShowTheirDialogsAndClose() {
        // Class not found (class/info).
        assertClosedBy(enterClass(STUDENT, 999), context.getString(R.string.class_not_exist_hint_message));
        // Class ended (member/join).
        assertClosedBy(enterClass(STUDENT, ENDED_CLASS_ID), context.getString(R.string.inform_dialog_join_failed,
                10224, context.getString(R.string.inform_dialog_join_failed_message)));
        // Wrong class password (member/join).
        assertClosedBy(enterClass(STUDENT, LOCKED_CLASS_ID), context.getString(R.string.inform_dialog_join_failed,
                10225, context.getString(R.string.inform_dialog_join_failed_message_wrong_password)));
        // The teacher is sent to the teacher's app.
        ActivityController<InClassActivity> teacher = enterClass(TEACHER, CLASS_ID);
        // A teacher entering the student activity is shown a dialog and closed before anything
        // else happens.
        assertClosedBy(teacher, context.getString(R.string.inform_suggest_student_join));
        // No class fragment was ever attached for the teacher.
        assertTrue(teacher.get().getSupportFragmentManager().getFragments().isEmpty());
        // No join request from the server's log carries the teacher's user id, so the refusal
        // happens before member/join.
        assertTrue(server.getRequests("/saas/v1/member/join").stream().noneMatch(r -> TEACHER.equals(r.query.get("user_id"))));
    }

    @Test
    public void aLayoutOtherThanTwoGetsTheVerticalSmallClassScreen() {
        InClassActivity activity = enterClass(STUDENT, VERTICAL_CLASS_ID).get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof VerticalSmallClassFragment);
    }

    @Test
    public void classInfoAnsweredWhileInTheBackgroundShowsTheClassOnReturn() {
        // The student enters again and sends the app to the background before the class info comes.
        ActivityController<InClassActivity> first = enterClass(STUDENT, CLASS_ID);
        // The first entry is cleared from the singleton manager before the second, so the second
        // activity starts a fresh entry.
        ClassroomManager.getInstance().exitClassroom();
        first.pause().stop().destroy();
        ActivityController<InClassActivity> controller;
        // The activity is set up, paused and stopped inside a block synchronized on the server's
        // store, so any server handling that locks the same store waits until the activity is
        // already stopped.
        synchronized (server.getStore()) {
            controller = Robolectric.buildActivity(InClassActivity.class, first.getIntent()).setup().pause().stop();
        }
        // The class fragment is attached even while the activity is stopped.
        waitUntil(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());
        // Heartbeats are counted before resuming; a later one must follow the return to the
        // foreground.
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        controller.start().resume();
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
    }

    @Test
    public void aFailedChatGroupJoinReachesTheCaller() {
        enterClass(STUDENT, CLASS_ID);
        // The private option used for the first join is reused so that only the IM login differs.
        ClassOption option = ReflectionHelpers.getField(ClassroomManager.getInstance(), "classOption");
        // Logging out of IM makes the chat group join fail.
        TIMManager.getInstance().logout(null);
        Answer<Object> join = new Answer<>();
        ClassroomManager.getInstance().joinClassroom(option, join);
        waitUntil(() -> join.done);
        // The error code of the failed group join is passed unchanged to the caller's callback.
        assertEquals(TIMManager.ERR_NOT_LOGGED_IN, join.errCode);
    }

    @Test
    public void intentParamsArraysComeBackFromAParcel() {
        // Round-trips an array of intent params through a Parcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new ClassIntentParams[]{new ClassIntentParams().setUserId(STUDENT)}, 0);
        // The position is rewound to 0, since reading from the write position would find no data.
        parcel.setDataPosition(0);
        @SuppressWarnings("unchecked")
        ClassIntentParams[] read = parcel.createTypedArray((Parcelable.Creator<ClassIntentParams>) ClassIntentParams.CREATOR);
        assertEquals(STUDENT, read[0].getUserId());
    }

    // ---- helpers ----

    private static void tap(View view) {
        // Down and up share one timestamp and point (1, 1), so the pair is a tap with no movement
        // or hold.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void doubleTap(View view) {
        tap(view);
        // 100 ms between taps is inside the double-tap timeout (300 ms by default), so the pair
        // counts as a double tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(view);
    }

    private static int backgroundStateOf(SaasServer.Request heartbeat) {
        // A JSON error is rethrown as AssertionError so the helper can be used inside waitUntil
        // lambdas, which cannot throw checked exceptions.
        try {
            return new JSONObject(heartbeat.body).getInt("BackgroundState");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** exitClassroom() has run: IM "exit", member/quit, out of the TRTC room, heartbeat stopped. */
    private void assertLeft(InClassActivity activity, Teacher teacher, int times) {
        assertTrue(activity.isFinishing());
        waitUntil(() -> teacher.actions.stream().filter("exit"::equals).count() == times);
        waitUntil(() -> server.getRequests("/saas/v1/member/quit").size() == times);
        // inRoom is the TRTC object's private flag; false means the room was left.
        assertFalse((Boolean) ReflectionHelpers.getField(trtc(), "inRoom"));
        // The heartbeat stops once member/quit has answered.
        Object heartbeat = ReflectionHelpers.getField(ClassroomManager.getInstance().getHeartbeatManager(), "heartbeat");
        // The heartbeat object is read once; a null error listener is taken as the sign that it
        // has been stopped.
        waitUntil(() -> ReflectionHelpers.getField(heartbeat, "onHeartbeatErrorListener") == null);
        // After the stop, 60 s of looper time must add no heartbeat.
        int heartbeats = settledHeartbeats();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(heartbeats, settledHeartbeats());
    }

    /** Heartbeats received once those on their way (and the answer to member/quit) have landed. */
    private int settledHeartbeats() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than dropped.
            Thread.currentThread().interrupt();
        }
        return server.getRequests("/saas/v1/report_heartbeat").size();
    }

}
