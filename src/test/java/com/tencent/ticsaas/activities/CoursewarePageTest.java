/*
 * Enters a class as STUDENT and opens the courseware page, then calls the page's container bridge
 * directly. It checks what each call does in the app: panels shown, dialogs answered back to the
 * page, and channel data sent to the class groups. A Teacher peer sends data the other way, which
 * must reach the page as evaluated scripts. Other tests cover the teacher's shared screen as a
 * draggable window over the courseware, and the paging of the member list. openPage must run after
 * enterClass, because it sets the page and bridge fields that the remaining helpers read.
 */
package com.tencent.ticsaas.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberManager;
import com.tencent.ticsaas.core.member.protocol.QueryMemberListResponse;
import com.tencent.ticsaas.observer.CourseWareInfoChangedListener;
import com.tencent.ticsaas.observer.CourseWareInfoChangedObservable;
import com.tencent.ticsaas.widget.InformDialog;
import com.tencent.ticsaas.widget.chat.ChatPanel;
import com.tencent.ticsaas.widget.courseware.CourseWareContainer;
import com.tencent.ticsaas.widget.courseware.CourseWarePanel;
import com.tencent.ticsaas.widget.member.MemberPanel;
import com.tencent.ticsaas.widget.settings.SettingsPanel;
import com.tencent.ticsaas.widget.video.LiveVideoSubViewWithBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the courseware page asks of the app through its "container" interface, what the teacher's
 * channel data does on the page, and the teacher's shared screen over the courseware.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursewarePageTest extends InClassTestCase {

    /**
     * Both fields are set by openPage and are stale until it runs in each test.
     */
    private ShadowWebView page;
    private ContainerManager.ContainerJsCallBack bridge;

    /** The student's two private documents beside the seed's public one, and two more public. */
    @Override
    protected void seed(JSONObject seed) throws Exception {
        // Copies the seed's first document four times, changing only id, name, permission and
        // owner. The page then sees two private and three public documents.
        super.seed(seed);
        JSONArray documents = seed.getJSONArray("documents");
        JSONObject doc = documents.getJSONObject(0);
        String[][] more = {{"notes.pdf", "private"}, {"homework.pdf", "private"}, {"decimals.pdf", "public"},
                {"geometry.pdf", "public"}};
        for (String[] name : more) {
            // Each copy is parsed from the template's text, so no two entries share a JSONObject.
            documents.put(new JSONObject(doc.toString()).put("doc_id", name[0]).put("doc_name", name[0])
                    .put("permission", name[1]).put("owner", STUDENT));
        }
    }

    @Test
    public void showNativeViewShowsAndHidesThePanels() {
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        openPage();

        // HANDUP reports the hand up.
        bridge.showNativeView("{\"type\":\"HANDUP\",\"isShow\":true}");
        // HANDUP from the page raises the student's hand, which handUpOf reads.
        waitUntil(() -> handUpOf(STUDENT) == 1);

        // MEMBERLIST: the members from the member list, the teacher apart.
        Dialog members = showNativeView(Business.SETTING_ACTION_MEMBER_LIST, true);
        assertTrue(members instanceof MemberPanel);
        RecyclerView rows = members.findViewById(R.id.rv_member_info_view);
        // Only one student row appears, because the teacher is shown in a separate field.
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Zhang Wei", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_student_name)).getText().toString());
        waitUntil(() -> "Wang Fang".equals(((TextView) members.findViewById(R.id.teacher_info)).getText().toString()));
        showNativeView(Business.SETTING_ACTION_MEMBER_LIST, false);
        assertFalse(members.isShowing());

        // SETTING and CHAT: the panels the action bar and the chat button open.
        activity.findViewById(R.id.iv_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.iv_setting).performClick();
        // Two taps on the settings icon and then the page's SETTING request all end at the same
        // dialog object.
        assertSame(settings, showNativeView(Business.SETTING_ACTION_SETTING, true));
        assertTrue(settings instanceof SettingsPanel);
        assertTrue(showNativeView(Business.SETTING_ACTION_CHAT, true) instanceof ChatPanel);

        // DOCLIST: each tab lists its own documents from document/list. The public answer is held
        // until the private rows are laid out, as a slower answer comes on a device.
        CountDownLatch privateLaidOut = new CountDownLatch(1);
        // Observers run on whatever thread notifies them. Blocking on type 1, the public list,
        // holds that answer until the private rows are laid out, or for 10 s at most.
        CourseWareInfoChangedListener holdPublic = (type, infos) -> {
            if (type == 1) {
                try {
                    privateLaidOut.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt();
                }
            }
        };
        // Registered before the panel opens, and removed in finally so later tests are never held.
        CourseWareInfoChangedObservable.getInstance().addObserver(holdPublic);
        try {
            Dialog documents = showNativeView(Business.SETTING_ACTION_DOC_LIST, true);
            assertTrue(documents instanceof CourseWarePanel);
            RecyclerView docs = documents.findViewById(R.id.rv_course_ware_info_view);
            waitUntil(() -> "[homework.pdf, notes.pdf]".equals(rowTexts(docs, R.id.tv_course_ware_title)));
            privateLaidOut.countDown();
            // The panel's private list is read by reflection. Reaching three entries shows that
            // the public answer has arrived.
            List<?> publicDocs = ReflectionHelpers.getField(documents, "publicCourseInfos");
            waitUntil(() -> publicDocs.size() == 3);
            // The public answer arriving must not overwrite the private tab that is showing.
            assertEquals("[homework.pdf, notes.pdf]", rowTexts(docs, R.id.tv_course_ware_title));
            documents.findViewById(R.id.btn_public).performClick();
            waitUntil(() -> "[decimals.pdf, fractions.pdf, geometry.pdf]".equals(rowTexts(docs, R.id.tv_course_ware_title)));
            documents.findViewById(R.id.btn_private).performClick();
            waitUntil(() -> "[homework.pdf, notes.pdf]".equals(rowTexts(docs, R.id.tv_course_ware_title)));
        } finally {
            CourseWareInfoChangedObservable.getInstance().deleteObserver(holdPublic);
        }
    }

    @Test
    public void showMessageBoxAsksAndAnswersThePage() {
        enterClass(STUDENT, CLASS_ID);
        openPage();

        // Two options: the confirm dialog, answering window.<function>(0) or (2).
        bridge.showMessageBox("{\"title\":\"Submit the answer?\",\"options\":[\"Yes\",\"No\"],\"function\":\"onSubmit\"}");
        shadowOf(getMainLooper()).idle();
        assertTrue(isShowing("Submit the answer?"));
        assertEquals("Yes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).getText().toString());
        confirm();
        assertEquals("javascript:window.onSubmit(0)", page.getLastEvaluatedJavascript());

        bridge.showMessageBox("{\"title\":\"Leave the page?\",\"options\":[\"Yes\",\"No\"],\"function\":\"onLeave\"}");
        shadowOf(getMainLooper()).idle();
        assertTrue(isShowing("Leave the page?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:window.onLeave(2)", page.getLastEvaluatedJavascript());

        // One option: the information dialog, with no answer.
        bridge.showMessageBox("{\"title\":\"Saved\",\"options\":[\"OK\"]}");
        shadowOf(getMainLooper()).idle();
        // One option gives an InformDialog that only closes. The last evaluated script is still
        // the earlier onLeave(2).
        assertTrue(ShadowDialog.getLatestDialog() instanceof InformDialog);
        assertTrue(isShowing("Saved"));
        confirm();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("javascript:window.onLeave(2)", page.getLastEvaluatedJavascript());
    }

    @Test
    public void sendChannelSendsToTheClassGroups() throws Exception {
        // The Teacher peer is created before the student enters, so it receives the class's
        // messages.
        Teacher teacher = new Teacher();
        enterClass(STUDENT, CLASS_ID);
        openPage();

        // BOARD and CONTAINER go to the command group with their ext.
        bridge.sendChannel(channel("BOARD", "{\"line\":[1,2]}"));
        bridge.sendChannel(channel("CONTAINER", "{\"custom_id\":\"c1\"}"));
        // BOARD's ext is sent as TXWhiteBoardExt and CONTAINER's keeps its name, both to the cmd_
        // group.
        waitUntil(() -> customReceivedBy(teacher).size() == 2);
        assertEquals(List.of("cmd_" + CLASS_ID + " TXWhiteBoardExt {\"line\":[1,2]}",
                "cmd_" + CLASS_ID + " CONTAINER {\"custom_id\":\"c1\"}"), customReceivedBy(teacher));

        // CHAT goes to the chat group, and the page gets it back at once.
        bridge.sendChannel(channel("CHAT", "Done!"));
        // Collects the scripts the page ran without moving time forward. The chat echo must
        // already be among them.
        List<String> scripts = runScripts(page, Duration.ZERO);
        assertEquals(1, scripts.size());
        String echo = scripts.get(0);
        assertTrue(echo, echo.startsWith("javascript:window.clientUpdateIMmsg(") && echo.endsWith(")"));
        // Strips the call prefix and closing parenthesis to parse the message argument.
        JSONObject message = new JSONObject(echo.substring("javascript:window.clientUpdateIMmsg(".length(), echo.length() - 1));
        assertEquals(STUDENT, message.getString("send"));
        assertEquals("Done!", message.getString("content"));
        assertTrue(message.getBoolean("isSend"));
        // The same text reaches the teacher through the chat_ group.
        waitUntil(() -> teacher.texts().equals(List.of("chat_" + CLASS_ID + " Done!")));
    }

    @Test
    public void teacherChannelDataReachesThePage() throws Exception {
        Teacher teacher = new Teacher();
        enterClass(STUDENT, CLASS_ID);
        openPage();

        // Board data to window.addBoardData, container messages to window.notify.
        teacher.send("TXWhiteBoardExt", custom("TXWhiteBoardExt", "{\"line\":[1,2]}"));
        String container = "{\"custom_id\":\"c1\",\"seq\":1,\"custom_data\":{\"action\":\"open\",\"type\":\"doc\",\"title\":\"\"}}";
        teacher.send("CONTAINER", custom("CONTAINER", container));
        // The order of scripts follows the order the teacher sent in.
        assertEquals(List.of("javascript:window.addBoardData({\"line\":[1,2]})",
                "javascript:window.notify(" + new JSONObject(container) + ")"), runScripts(page, Duration.ZERO));

        // Board data of 7000 bytes or more comes as a file.
        JSONArray points = new JSONArray();
        // 2000 numbers make the JSON about 8902 bytes long: 6890 digits, 1999 commas and 13
        // characters of brackets and key. That is over the 7000-byte limit.
        for (int i = 0; i < 2000; i++) {
            points.put(i);
        }
        String board = new JSONObject().put("points", points).toString();
        File file = temp.newFile("board.json");
        Files.write(file.toPath(), board.getBytes(StandardCharsets.UTF_8));
        // A file element whose path points at the JSON stands in for the teacher's large board
        // message.
        TIMFileElem elem = new TIMFileElem();
        elem.setFileName(file.getPath());
        elem.setPath(file.getPath());
        teacher.send("TXWhiteBoardExt", elem);
        List<String> scripts = runScripts(page, Duration.ZERO);
        assertEquals(1, scripts.size());
        // The file's contents are passed to window.addBoardData unchanged.
        assertTrue(scripts.get(0).equals("javascript:window.addBoardData(" + board + ")"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1024dp-h600dp-land")
    public void sharedScreenOpensADraggableWindowOverTheCourseware() throws Exception {
        Teacher teacher = new Teacher();
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        openPage();
        CourseWareContainer area = activity.findViewById(R.id.courseware_container);

        // The teacher's sub-stream opens a window over the courseware, half as wide, 16:10.
        trtcListener().onUserSubStreamAvailable(TEACHER, true);
        shadowOf(getMainLooper()).idle();
        // The window is the area's topmost child, added last.
        LiveVideoSubViewWithBar window = (LiveVideoSubViewWithBar) area.getChildAt(area.getChildCount() - 1);
        int width = area.getWidth() / 2;
        // Half the area's width at 16:10. A 1024 px area, for example, gives a 512 by 320 window.
        int height = width * 10 / 16;
        assertEquals(width, window.getWidth());
        assertEquals(height, window.getHeight());
        // Its title comes from the teacher's container message.
        teacher.send("CONTAINER", custom("CONTAINER",
                "{\"custom_id\":\"v1\",\"seq\":1,\"custom_data\":{\"action\":\"createNode\",\"type\":\"videoCtn\",\"title\":\"Wang's screen\"}}"));
        TextView title = window.findViewById(R.id.tv_title);
        waitUntil(() -> "Wang's screen".equals(title.getText().toString()));

        // Dragged by its body, it moves to where it is dropped.
        drag(area, width / 2, height / 2, width / 4, height / 4);
        assertEquals(width / 4, window.getLeft());
        assertEquals(height / 4, window.getTop());

        // Maximised it fills the courseware area; restored it is back where it was.
        window.findViewById(R.id.ib_maximize).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(area.getWidth(), window.getWidth());
        assertEquals(area.getHeight(), window.getHeight());
        // A touch with no movement while maximised must not change the position that is restored
        // later.
        drag(area, width / 2, height / 2, 0, 0);
        window.findViewById(R.id.ib_maximize).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(width / 4, window.getLeft());
        assertEquals(height / 4, window.getTop());
        assertEquals(width, window.getWidth());
        assertEquals(height, window.getHeight());

        // The teacher's camera going off leaves the shared screen playing.
        trtcListener().onUserVideoAvailable(TEACHER, false);
        shadowOf(getMainLooper()).idle();
        // The sub-stream views kept by reflection show the shared screen is still held after the
        // camera goes off.
        Map<String, Object> subStreams = ReflectionHelpers.getField(trtc(), "remoteSubStreamViews");
        assertTrue(subStreams.containsKey(TEACHER));

        // The sub-stream ending closes it.
        trtcListener().onUserSubStreamAvailable(TEACHER, false);
        shadowOf(getMainLooper()).idle();
        // An index of -1 means the window has been removed from the area.
        assertEquals(-1, area.indexOfChild(window));
    }

    @Test
    public void aMemberListOfThreePagesAsksForEachPageOnce() {
        // Only the classroom is set up, with no class entered, so the stub below is the only
        // source of members.
        initClassroom();
        List<Integer> offsets = new ArrayList<>();
        // The stubbed memberManager records each offset it is asked for and answers pages of two
        // out of six members. finish turns true at index 4, or after more than three calls so a
        // runaway loop still stops. Asking from 0 then goes 0, 2, 4 and stops.
        ReflectionHelpers.setField(ClassroomManager.getInstance(), "memberManager", new MemberManager() {
            @Override
            public void queryMemberList(int index, Callback callback) {
                offsets.add(index);
                QueryMemberListResponse page = new QueryMemberListResponse();
                page.initFromJsonString("{\"error_code\":0,\"error_msg\":\"\",\"total\":6,\"finish\":"
                        + (index >= 4 || offsets.size() > 3) + ",\"list\":[{\"user_id\":\"s" + index
                        + "\"},{\"user_id\":\"s" + (index + 1) + "\"}]}");
                callback.onSuccess(page);
            }
        });
        // A null callback is passed, since only the requests are checked.
        ClassroomManager.getInstance().queryMemberList(null);
        assertEquals(List.of(0, 2, 4), offsets);
    }

    // ---- helpers ----

    /** The courseware page and its "container" interface; the page reports it has loaded. */
    private void openPage() {
        // loadPage waits for the page to report it has loaded, and bridgeOf then gives its
        // container interface.
        page = loadPage();
        bridge = bridgeOf(page);
    }

    private Dialog showNativeView(String type, boolean show) {
        // After the request, idling lets the dialog show, and that dialog is then returned as the
        // latest one.
        bridge.showNativeView("{\"type\":\"" + type + "\",\"isShow\":" + show + "}");
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (show) {
            assertTrue(dialog.isShowing());
        }
        return dialog;
    }

    private static String channel(String type, String data) throws Exception {
        // The page's channel message: a type plus a data string.
        return new JSONObject().put("type", type).put("data", data).toString();
    }

    private static TIMCustomElem custom(String ext, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        elem.setExt(ext.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /** "group ext data" of the custom elements the teacher received, CTRL ones left out. */
    private static List<String> customReceivedBy(Teacher teacher) {
        List<String> custom = new ArrayList<>();
        // received holds whole messages, so each element is checked separately.
        for (TIMMessage msg : teacher.received) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) instanceof TIMCustomElem) {
                    TIMCustomElem elem = (TIMCustomElem) msg.getElement(i);
                    String ext = new String(elem.getExt(), StandardCharsets.UTF_8);
                    // CTRL elements are control traffic, left out so that only the page's data is
                    // compared.
                    if (!"CTRL".equals(ext)) {
                        // The peer of a group conversation is the group id, such as cmd_ followed
                        // by the class id.
                        custom.add(msg.getConversation().getPeer() + " " + ext + " "
                                + new String(elem.getData(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return custom;
    }

    /** A finger put down at (x, y) in the area, moved by (dx, dy) and lifted. */
    private static void drag(View area, int x, int y, int dx, int dy) {
        // All four events share one down time, 10 ms apart, with a midpoint move so the gesture
        // passes through an intermediate position.
        long down = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x + dx / 2f, y + dy / 2f, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling lets any layout that the drop posts finish before positions are read.
        shadowOf(getMainLooper()).idle();
    }
}
