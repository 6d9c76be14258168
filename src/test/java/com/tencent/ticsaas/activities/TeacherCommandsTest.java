/*
 * These tests put a student into class 1001001 with a Teacher session already in the class groups.
 * Control actions are built as the teacher's app builds them and sent as CTRL messages, then the
 * main looper is idled so the student's app handles them. Each test then checks what the app did
 * locally: dialogs, toasts, the chronometer, video tiles, ClassSetting flags, and the TRTC fields
 * read by reflection. It also checks what the app reported back: events, heartbeats, answers,
 * check-ins and member/quit. System chat lines are captured through ChatMessageObservable for the
 * whole test and released afterwards. A further seeded class with a running question and check-in
 * covers restoring state on entry.
 */
package com.tencent.ticsaas.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.interact.AllOnOffAction;
import com.tencent.ticsaas.core.interact.BaseAction;
import com.tencent.ticsaas.core.interact.ChangeMemberPermissionAction;
import com.tencent.ticsaas.core.interact.ControlAction;
import com.tencent.ticsaas.core.interact.ControlRightsAction;
import com.tencent.ticsaas.core.interact.ControlWithIdAction;
import com.tencent.ticsaas.core.interact.HideCheckInAction;
import com.tencent.ticsaas.core.interact.LayoutControlAction;
import com.tencent.ticsaas.core.interact.ShowCheckInAction;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.AnswerSheetNew;
import com.tencent.ticsaas.widget.InformDialog;
import com.tencent.ticsaas.widget.InteractiveConfirmDialog;
import com.tencent.ticsaas.widget.courseware.CourseWareView;
import com.tencent.ticsaas.widget.video.SubVideoView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import saas.server.SaasServer;

/**
 * The teacher's control messages (ext CTRL on the command group) reaching a student in class, sent
 * from the teacher's IM session as the teacher's app builds them; the replacement server records
 * what the student sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCommandsTest extends InClassTestCase {

    /** A copy of the class with a question and a check-in running. */
    private static final long QUIZ_CLASS_ID = 1001005;

    /**
     * System lines are stored as userId:text in arrival order; one test compares the whole list,
     * so any extra system line since registration fails it.
     */
    private final List<String> systemLines = new CopyOnWriteArrayList<>();
    /**
     * Text messages are ignored; only system lines matter here.
     */
    private final ChatMessageListener chatListener = new ChatMessageListener() {
        @Override
        public void onTextMessageReceived(String fromUserId, String text) {
        }

        @Override
        public void onSystemMessageReceived(String userId, String text) {
            systemLines.add(userId + ":" + text);
        }
    };
    /**
     * The Teacher session is set only by enterClassWithTeacher. send needs it, so tests that call
     * enterClass directly cannot send commands.
     */
    private Teacher teacher;

    @Override
    protected void seed(JSONObject seed) throws Exception {
        // super.seed runs first so that index 0 is still the original class, already holding both
        // students, when the quiz copy is made.
        super.seed(seed);
        seed.getJSONArray("classes").put(copyOf(seed.getJSONArray("classes").getJSONObject(0), QUIZ_CLASS_ID)
                .put("current_question_id", "q_quiz").put("current_check_in_id", "ck_quiz"));
        // The first seeded question and check-in are copied through their string form and re-keyed
        // to the ids the quiz class names, so class/info finds them.
        seed.getJSONArray("questions").put(new JSONObject(seed.getJSONArray("questions").getJSONObject(0).toString())
                .put("question_id", "q_quiz").put("class_id", QUIZ_CLASS_ID));
        seed.getJSONArray("check_ins").put(new JSONObject(seed.getJSONArray("check_ins").getJSONObject(0).toString())
                .put("check_id", "ck_quiz").put("class_id", QUIZ_CLASS_ID));
    }

    @Before
    public void listenToSystemLines() {
        // The observable comes from getInstance and outlives the test, so the listener is added
        // before each test and removed after it.
        ChatMessageObservable.getInstance().addObserver(chatListener);
    }

    @After
    public void stopListening() {
        ChatMessageObservable.getInstance().deleteObserver(chatListener);
    }

    @Test
    public void classBeginShowsAToastAndStartsTheTimerAtZero() {
        InClassActivity activity = enter();
        send(new ControlAction(TEACHER, "class_begin"));
        assertEquals(context.getString(R.string.hint_begin_start_class), ShadowToast.getTextOfLatestToast());
        Chronometer timer = activity.findViewById(R.id.class_chronometer);
        // The tolerance is 1000 ms: a base taken at class_begin leaves close to zero elapsed.
        assertTrue(isRunning(timer));
        assertEquals(0, SystemClock.elapsedRealtime() - timer.getBase(), 1000);
    }

    @Test
    public void classEndStopsTheTimerAndLeaves() {
        // The class is already running on entry, so the timer runs before class_end is sent.
        ActivityController<InClassActivity> controller = enterClassWithTeacher();
        Chronometer timer = controller.get().findViewById(R.id.class_chronometer);
        assertTrue(isRunning(timer));
        send(new ControlAction(TEACHER, "class_end"));
        waitUntil(() -> isShowing(context.getString(R.string.class_end_dialog_message)));
        assertFalse(isRunning(timer));
        // The student's exit shows up in the teacher's recorded CTRL actions, and member/quit
        // shows up on the server, before OK is pressed.
        waitUntil(() -> teacher.actions.contains("exit") && !server.getRequests("/saas/v1/member/quit").isEmpty());
        confirm();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aRunningClassTimesFromItsRealStart() throws Exception {
        // The seed's class has been on since its real_start_time (seconds).
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        Chronometer timer = activity.findViewById(R.id.class_chronometer);
        // real_start_time is in seconds, so it is scaled to milliseconds. A class started 100 s
        // ago gives about 100000 ms, checked against the chronometer within 5000 ms.
        long elapsed = System.currentTimeMillis() - server.getStore().getClassInfo(CLASS_ID).getLong("real_start_time") * 1000;
        assertTrue(isRunning(timer));
        assertEquals(elapsed, SystemClock.elapsedRealtime() - timer.getBase(), 5000);
    }

    @Test
    public void kickoffAimedAtTheStudentReportsAndLeaves() {
        ActivityController<InClassActivity> controller = enterClassWithTeacher();
        send(aimedAt(new ControlWithIdAction(TEACHER, "kickoff"), STUDENT));
        waitUntil(() -> isShowing(context.getString(R.string.kickoff_hint_message)));
        // Exactly one kicked event must arrive from this student.
        waitUntil(() -> eventCount("kicked") == 1);
        waitUntil(() -> !server.getRequests("/saas/v1/member/quit").isEmpty());
        confirm();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void commandsAimedAtAnotherStudentAreIgnored() {
        InClassActivity activity = enter();
        send(aimedAt(new ControlWithIdAction(TEACHER, "kickoff"), OTHER_STUDENT));
        // The rights command also names only the other student, so the student's own camera must
        // stay off.
        ControlRightsAction camera = aimedAt(new ControlRightsAction(TEACHER, "on"), OTHER_STUDENT);
        camera.addRights("camera");
        send(camera);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        // The engine must still be in the room, and have no local view, because the student's own
        // camera was never started.
        assertTrue((Boolean) ReflectionHelpers.getField(trtc(), "inRoom"));
        assertNull(ReflectionHelpers.getField(trtc(), "localView"));
    }

    @Test
    public void muteCommandsBanAndUnbanTheChat() throws Exception {
        enter();
        // The first action mutes this student alone; the second unmutes everyone, so both
        // addressed and class-wide forms are covered.
        assertMute(aimedAt(new ControlWithIdAction(TEACHER, "mutemsg"), STUDENT), true);
        assertMute(new ControlAction(TEACHER, "unmutemsg_all"), false);
    }

    @Test
    public void rightsCommandsTurnMediaAndDrawingOnAndOff() throws Exception {
        enter();
        // The page is loaded first, so the setRole script that assertRights checks is evaluated on
        // a page that has reported it is ready.
        ShadowWebView page = loadPage();
        // Camera, mic and draw for this student, then off for everyone.
        ControlRightsAction on = aimedAt(new ControlRightsAction(TEACHER, "on"), STUDENT);
        AllOnOffAction offAll = new AllOnOffAction(TEACHER, "off_all");
        // Both actions carry the same three rights, so turning on and turning off cover the same
        // camera, mic and draw changes.
        for (String right : new String[]{"camera", "mic", "draw"}) {
            on.addRights(right);
            offAll.addRights(right);
        }
        assertRights(page, on, true);
        assertRights(page, offAll, false);
    }

    @Test
    public void memberPermissionChangesSetTilesAndOwnMedia() throws Exception {
        InClassActivity activity = enter();
        ViewGroup studentTiles = activity.findViewById(R.id.ll_student_video_container);
        assertEquals(0, studentTiles.getChildCount());

        // Both students granted: a tile each, one's own camera and mic start, with system lines.
        send(permissions(new PermissionInfo(1, 1, STUDENT), new PermissionInfo(1, 1, OTHER_STUDENT)));
        assertEquals(2, studentTiles.getChildCount());
        // Camera and mic are waited for here, while the tile count above is checked at once after
        // send's idle.
        waitUntil(() -> ClassSetting.getInstance().isCamera() && ClassSetting.getInstance().isMic());
        // The local preview must be drawn in the student's own tile, the same TXCloudVideoView
        // instance.
        assertSame(tileOf(studentTiles, STUDENT).getTxCloudVideoView(), ReflectionHelpers.getField(trtc(), "localView"));
        assertTrue(systemLines.contains(STUDENT + ":" + context.getString(R.string.authorized, context.getString(R.string.authorized_camera))));
        assertTrue(systemLines.contains(STUDENT + ":" + context.getString(R.string.authorized, context.getString(R.string.authorized_mic))));

        // The camera taken back: it stops, the tile stays.
        send(permissions(new PermissionInfo(0, 1, STUDENT), new PermissionInfo(1, 1, OTHER_STUDENT)));
        assertFalse(ClassSetting.getInstance().isCamera());
        assertTrue(ClassSetting.getInstance().isMic());
        assertEquals(2, studentTiles.getChildCount());
        assertTrue(systemLines.contains(STUDENT + ":" + context.getString(R.string.cancel_authorized, context.getString(R.string.authorized_camera))));

        // Left out: one's own tile goes, the mic stops, and a heartbeat tells the server.
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        send(permissions(new PermissionInfo(1, 1, OTHER_STUDENT)));
        assertEquals(1, studentTiles.getChildCount());
        assertEquals(OTHER_STUDENT, ((SubVideoView) studentTiles.getChildAt(0)).getUserId());
        assertFalse(ClassSetting.getInstance().isMic());
        assertFalse((Boolean) ReflectionHelpers.getField(trtc(), "localAudio"));
        assertTrue(systemLines.contains(STUDENT + ":" + context.getString(R.string.cancel_authorized, context.getString(R.string.authorized_mic))));
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
    }

    @Test
    public void anOlderPermissionChangeThanTheLastAppliedIsDropped() throws Exception {
        InClassActivity activity = enter();
        ViewGroup studentTiles = activity.findViewById(R.id.ll_student_video_container);
        // getTime on the grant gives the stamp T. A revoke stamped T-1 must be dropped, and one
        // stamped T+1 applied.
        ChangeMemberPermissionAction grant = permissions(new PermissionInfo(1, 1, STUDENT));
        send(grant);
        assertEquals(1, studentTiles.getChildCount());

        // A revoke stamped before the grant arrives late: it is dropped; a later one is applied.
        send(permissions().buildJsonObject().put("time", grant.getTime() - 1));
        assertEquals(1, studentTiles.getChildCount());
        send(permissions().buildJsonObject().put("time", grant.getTime() + 1));
        assertEquals(0, studentTiles.getChildCount());
    }

    @Test
    public void handUpByTheTeacherSetsTheButton() {
        InClassActivity activity = enter();
        send(aimedAt(new ControlWithIdAction(TEACHER, "hand_up"), STUDENT));
        // The hand-up button then reads cancel_hand_up, so the teacher's hand_up sets the
        // student's state without a tap.
        assertEquals(context.getString(R.string.cancel_hand_up), textOf(activity, R.id.tv_hand_up));
    }

    @Test
    public void inviteUpstageAsksAndReportsTheChoice() throws Exception {
        enter();
        send(aimedAt(new ControlWithIdAction(TEACHER, "invite_upstage"), STUDENT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InteractiveConfirmDialog && dialog.isShowing());

        // The student chooses the mic only.
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        // Option B is the mic-only choice, as the rights checked below show.
        dialog.findViewById(R.id.rb_option_b).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(context.getString(R.string.interactive_dialog_confirm_accept), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> eventCount("PermissionControl") == 1);
        JSONObject data = events("PermissionControl").get(0).getJSONObject("data");
        assertEquals(1, data.getInt("enable"));
        // The event names only this student, with enable 1, and grants only the mic.
        assertEquals(new JSONArray().put(STUDENT).toString(), data.getJSONArray("objectId").toString());
        assertEquals(new JSONArray().put("mic").toString(), data.getJSONArray("rights").toString());
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
        // The heartbeat's upstage entry carries the same mic-only choice as the event.
        assertEquals(new JSONArray().put("mic").toString(), permissionInLastHeartbeat("upstage").toString());
    }

    @Test
    public void refuseUpstageStopsCameraAndMic() {
        // The grant is reported before the student enters, so member/join already lists the
        // student and media start on entry.
        grantCameraAndMic(CLASS_ID, STUDENT);
        enter();
        waitUntil(() -> ClassSetting.getInstance().isCamera() && ClassSetting.getInstance().isMic());
        send(aimedAt(new ControlWithIdAction(TEACHER, "refuse_upstage"), STUDENT));
        assertFalse(ClassSetting.getInstance().isCamera());
        assertFalse(ClassSetting.getInstance().isMic());
        // Both the preview and local audio stop in the engine, as well as in ClassSetting.
        assertNull(ReflectionHelpers.getField(trtc(), "localView"));
        assertFalse((Boolean) ReflectionHelpers.getField(trtc(), "localAudio"));
    }

    @Test
    public void showQuestionOpensTheSheetAndSendsTheAnswer() throws Exception {
        enter();
        send(showQuestion());
        AnswerSheetNew sheet = answerSheet();
        // Type 1 is taken as single choice; the title is built with an empty argument.
        assertEquals(context.getString(R.string.answer_sheet_title_single, ""),
                ((TextView) sheet.findViewById(R.id.tv_answer_sheet_title)).getText().toString());

        optionOf(sheet, "A").performClick();
        sheet.findViewById(R.id.btn_commit_answers).performClick();
        // The server stores the answer first; then the wait checks the sheet closes.
        waitUntil(() -> server.getStore().getAnswers().size() == 1);
        waitUntil(() -> !sheet.isShowing());
        JSONObject answer = server.getStore().getAnswers().get(0);
        assertEquals("q_0001", answer.getString("question_id"));
        assertEquals(STUDENT, answer.getString("reply_id"));
        assertEquals(new JSONArray().put("A").toString(), answer.getJSONArray("reply_select").toString());
    }

    @Test
    public void anAnswerTheServerRefusesKeepsTheSheetOpen() throws Exception {
        enter();
        JSONObject json = showQuestion();
        // The server does not know this id, so the commit is refused.
        json.getJSONObject("data").put("question_id", "q_unknown");
        send(json);
        AnswerSheetNew sheet = answerSheet();
        optionOf(sheet, "A").performClick();
        sheet.findViewById(R.id.btn_commit_answers).performClick();
        waitUntil(() -> context.getString(R.string.answer_sheet_commit_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());
        assertTrue(server.getStore().getAnswers().isEmpty());
    }

    @Test
    public void anOptionScrolledAwayIsAnsweredAsItsBoxShows() throws Exception {
        enter();
        JSONObject json = showQuestion();
        JSONArray options = new JSONArray();
        // With 100 options, not all rows are laid out at once, so scrolling to the end recycles
        // the first row's view.
        for (int i = 0; i < 100; i++) {
            options.put("O" + i);
        }
        json.getJSONObject("data").put("options", options);
        send(json);
        AnswerSheetNew sheet = answerSheet();
        optionOf(sheet, "O0").performClick();

        // Scrolled to the end and back, the rows are bound again and O0's box is clear: nothing is answered.
        RecyclerView rows = sheet.findViewById(R.id.rv_answer_sheet_options);
        // Each scroll is followed by an idle so the RecyclerView lays out and binds its rows
        // before the next step.
        rows.scrollToPosition(99);
        shadowOf(getMainLooper()).idle();
        rows.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        assertFalse(optionOf(sheet, "O0").isChecked());
        sheet.findViewById(R.id.btn_commit_answers).performClick();
        // With no box checked, commit shows the hint toast instead of sending an answer.
        assertEquals(context.getString(R.string.answer_sheet_commit_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondQuestionLeavesTheFirstSheetSingleChoice() throws Exception {
        enter();
        send(showQuestion());
        AnswerSheetNew first = answerSheet();
        JSONObject multiple = showQuestion();
        // The second question has its own id and type 0, different from the first sheet's type 1.
        multiple.getJSONObject("data").put("question_id", "q_other").put("type", 0);
        send(multiple);
        // The call idles and asserts that the second sheet is showing before the first sheet is
        // used.
        answerSheet();
        // The first sheet keeps its own options and type: picking B clears A.
        optionOf(first, "A").performClick();
        // On a single-choice sheet, checking B unchecks A; this would fail if the second
        // question's type 0 had leaked into the first sheet.
        optionOf(first, "B").performClick();
        assertFalse(optionOf(first, "A").isChecked());
    }

    @Test
    public void cancelQuestionClosesTheSheet() throws Exception {
        enter();
        send(showQuestion());
        AnswerSheetNew sheet = answerSheet();
        // cancel_question names the same q_0001 the sheet shows.
        send(question("cancel_question", "q_0001"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void showCheckInAsksAndReportsTheCheckIn() throws Exception {
        enter();
        // The arguments are the check id, a title and 60, the last passed as the action's time
        // limit.
        send(new ShowCheckInAction(TEACHER, "ck_0001", "Roll call", 60));
        // A one-second idle lets the app's delayed work show the check-in dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(isShowing(context.getString(R.string.check_in_dialog_message)));
        confirm();
        assertEquals(context.getString(R.string.check_in_result_success), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.getStore().getCheckIns().size() == 1);
        assertEquals("ck_0001", server.getStore().getCheckIns().get(0).getString("check_id"));
        assertEquals(STUDENT, server.getStore().getCheckIns().get(0).getString("user_id"));
    }

    @Test
    public void hideCheckInClosesTheCheckIn() {
        enter();
        send(new ShowCheckInAction(TEACHER, "ck_0001", "Roll call", 60));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog checkIn = ShadowDialog.getLatestDialog();
        assertTrue(isShowing(context.getString(R.string.check_in_dialog_message)));
        send(new HideCheckInAction(TEACHER, "ck_0001"));
        // The reference is kept from before the hide, since a later dialog could replace the
        // latest one.
        assertFalse(checkIn.isShowing());
    }

    @Test
    public void layoutControlBeforeThePageIsReadyIsAppliedWhenItIs() {
        InClassActivity activity = enter();
        LayoutControlAction layout = new LayoutControlAction(TEACHER, "layout_control");
        layout.setValue(1);
        // Layout value 1 is sent before the page has reported it has loaded, so the app must hold
        // it until then.
        send(layout);

        // The page reports it has loaded: the teacher's video takes the courseware area.
        loadPage();
        CourseWareView courseWare = coursewareView();
        ViewGroup coursewareArea = activity.findViewById(R.id.courseware_container);
        // After the load, the teacher's tile sits in the courseware area and the courseware view
        // moves into the teacher's video container, swapping the two.
        assertEquals(TEACHER, ((SubVideoView) coursewareArea.getChildAt(0)).getUserId());
        assertSame(courseWare, ((ViewGroup) activity.findViewById(R.id.ll_teacher_video_container)).getChildAt(0));
    }

    @Test
    public void othersJoiningAndLeavingAreSystemChatLines() {
        enter();
        send(new ControlAction(TEACHER, "join"));
        send(new ControlAction(TEACHER, "exit"));
        // The list must match exactly and in order, so join and exit each give one line and
        // nothing else was added.
        assertEquals(List.of(TEACHER + ":" + context.getString(R.string.join_classroom),
                TEACHER + ":" + context.getString(R.string.quit_classroom)), systemLines);
    }

    @Test
    public void aRunningQuestionAndCheckInAreRestoredOnEntry() throws Exception {
        // class/info names them; question/info and checkIn/info give what the dialogs need.
        enterClass(STUDENT, QUIZ_CLASS_ID);
        // Each poll advances the clock by 100 ms so the dialogs' delayed tasks can run. Both
        // dialogs can be open at once, so showing searches all shown dialogs, not just the latest.
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return showing(AnswerSheetNew.class) != null && showing(InformDialog.class) != null;
        });
        Dialog checkIn = showing(InformDialog.class);
        assertEquals(context.getString(R.string.check_in_dialog_message),
                ((TextView) checkIn.findViewById(R.id.tv_confirm_dialog_message)).getText().toString());
        checkIn.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> server.getStore().getCheckIns().size() == 1);
        // The check-in reported is the quiz class's ck_quiz, the one restored on entry.
        assertEquals("ck_quiz", server.getStore().getCheckIns().get(0).getString("check_id"));
    }

    // ---- helpers ----

    /** The teacher in the class's groups, then the student enters. */
    private InClassActivity enter() {
        return enterClassWithTeacher().get();
    }

    private ActivityController<InClassActivity> enterClassWithTeacher() {
        // The teacher joins the groups before the student enters, so no command sent later is
        // missed.
        teacher = new Teacher();
        return enterClass(STUDENT, CLASS_ID);
    }

    /** Sends the action from the teacher and lets the student's app handle it. */
    private void send(BaseAction action) {
        // build gives the bytes of the action; the idle lets the student's app handle the message
        // before send returns.
        teacher.control(action.build());
        shadowOf(getMainLooper()).idle();
    }

    /**
     * This overload sends hand-edited JSON, such as a question with extra data fields or a changed
     * time.
     */
    private void send(JSONObject json) {
        teacher.control(json.toString().getBytes(StandardCharsets.UTF_8));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The generic return keeps the action's own type, so calls like addRights can follow.
     */
    private static <T extends ControlWithIdAction> T aimedAt(T action, String userId) {
        action.addObjectIds(userId);
        return action;
    }

    /**
     * With no arguments the list is empty, meaning no one holds camera or mic.
     */
    private static ChangeMemberPermissionAction permissions(PermissionInfo... infos) {
        ChangeMemberPermissionAction action = new ChangeMemberPermissionAction();
        for (PermissionInfo info : infos) {
            action.getPermissionInfoList().add(info);
        }
        return action;
    }

    /** A question action as the teacher's app sends it: the control header, data with the question id. */
    private static JSONObject question(String action, String questionId) throws Exception {
        // buildJsonObject must produce a data object, since question_id is put into it.
        JSONObject json = new ControlAction(TEACHER, action).buildJsonObject();
        json.getJSONObject("data").put("question_id", questionId);
        return json;
    }

    /** The seed's single-choice question q_0001 with options A and B. */
    private static JSONObject showQuestion() throws Exception {
        JSONObject json = question("show_question", "q_0001");
        json.getJSONObject("data").put("question_name", "Which is larger: 1/2 or 1/3?").put("type", 1)
                .put("options", new JSONArray().put("A").put("B")).put("start_time", 1735690000L).put("limit_time", 60);
        return json;
    }

    /**
     * The one-second idle lets the sheet appear; the latest dialog must then be a showing
     * AnswerSheetNew.
     */
    private AnswerSheetNew answerSheet() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnswerSheetNew && dialog.isShowing());
        return (AnswerSheetNew) dialog;
    }

    private static CheckBox optionOf(AnswerSheetNew sheet, String option) {
        RecyclerView options = sheet.findViewById(R.id.rv_answer_sheet_options);
        // Only rows currently attached to the RecyclerView are searched, so an option scrolled out
        // of view is not found and the call throws.
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox box = options.getChildAt(i).findViewById(R.id.cb_option);
            if (option.equals(box.getText().toString())) {
                return box;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private void assertMute(BaseAction action, boolean banned) throws Exception {
        // The event names are used as they stand: slience for a ban, del_slience for lifting it.
        String event = banned ? "slience" : "del_slience";
        // Event and heartbeat counts are taken before sending, so the waits need exactly one new
        // event and at least one new heartbeat.
        int events = eventCount(event);
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        send(action);
        assertEquals(banned, ClassSetting.getInstance().isBanned());
        assertEquals(context.getString(banned ? R.string.action_banned_message : R.string.action_unbanned_message),
                ShadowToast.getTextOfLatestToast());
        waitUntil(() -> eventCount(event) == events + 1);
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
        // In the heartbeat, chat is 0 while banned and 1 when allowed.
        assertEquals(banned ? 0 : 1, permissionInLastHeartbeat("chat"));
    }

    /** Camera, mic and draw all follow the action; a heartbeat reports the draw right. */
    private void assertRights(ShadowWebView page, BaseAction action, boolean on) throws Exception {
        String event = on ? "enable_draw" : "disable_draw";
        int events = eventCount(event);
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        send(action);
        waitUntil(() -> ClassSetting.getInstance().isCamera() == on && ClassSetting.getInstance().isMic() == on);
        assertEquals(on, ReflectionHelpers.getField(trtc(), "localView") != null);
        assertEquals(on, ReflectionHelpers.getField(trtc(), "localAudio"));
        assertEquals(on, ClassSetting.getInstance().isDrawable());
        // The page's role follows the draw right: master when it is on, not_master when it is off.
        assertEquals("javascript:window.app.setRole('" + (on ? "master" : "not_master") + "')", page.getLastEvaluatedJavascript());
        assertEquals(context.getString(on ? R.string.action_enable_draw_message : R.string.action_disable_draw_message),
                ShadowToast.getTextOfLatestToast());
        waitUntil(() -> eventCount(event) == events + 1);
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
        // The draw entry of the heartbeat is 1 when on and 0 when off.
        assertEquals(on ? 1 : 0, permissionInLastHeartbeat("draw"));
    }

    private int eventCount(String name) {
        // Only events sent by STUDENT are counted, because events filters on that user.
        return events(name).size();
    }

    /** One entry of CustomData.permissions in the last heartbeat. */
    private Object permissionInLastHeartbeat(String key) throws Exception {
        SaasServer.Request heartbeat = lastHeartbeat();
        // Only the first HeartbeatList entry is read. permissions is an array of objects; the
        // value of the first one holding the key is returned, or null if none does.
        JSONArray permissions = new JSONObject(heartbeat.body).getJSONArray("HeartbeatList").getJSONObject(0)
                .getJSONObject("CustomData").getJSONArray("permissions");
        for (int i = 0; i < permissions.length(); i++) {
            if (permissions.getJSONObject(i).has(key)) {
                return permissions.getJSONObject(i).get(key);
            }
        }
        return null;
    }

    private static Dialog showing(Class<? extends Dialog> type) {
        // All dialogs shown so far are searched, and the first that matches the type and is still
        // showing is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean isRunning(Chronometer timer) {
        // The Chronometer's private mStarted field is read, since the widget exposes no public
        // started state.
        return ReflectionHelpers.getField(timer, "mStarted");
    }
}
