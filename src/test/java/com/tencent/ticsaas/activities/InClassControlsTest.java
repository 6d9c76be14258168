/*
 * Checks the student's own controls in class: the chat panel, the settings panel, the hand-up
 * button and the page bridge's refusals of empty, malformed or banned requests. seed extends the
 * shared fixture: it starts a local HTTP server that answers every path with one 16×16 PNG, points
 * the first user's avatar at it, and adds student_zhao, whose avatar is served there, and
 * student_sun, whose avatar points at port 1. Other members' chat comes from separate IM sessions
 * logged in by say. Results are read from the panels' RecyclerView rows, the TRTC object's private
 * fields and the server's records, and the avatar server is stopped after each test.
 */
package com.tencent.ticsaas.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.interact.ControlAction;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.widget.chat.ChatPanel;
import com.tencent.ticsaas.widget.settings.SettingsPanel;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The student's own controls in class: chat, settings and hand up.
 */
@RunWith(RobolectricTestRunner.class)
public class InClassControlsTest extends InClassTestCase {

    /** Serves the teacher's avatar, which user/info gives as a URL. */
    private HttpServer avatars;

    /**
     * Runs the shared seeding first, then adds the avatar server and the two extra students to the
     * same seed JSON.
     */
    @Override
    protected void seed(JSONObject seed) throws Exception {
        super.seed(seed);
        // The image is 16 pixels wide, which is how the chat test tells the downloaded bitmap from
        // the default avatar.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 picks any free port and backlog 0 uses the system default; the server listens on
        // loopback only.
        avatars = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same PNG, with its exact length sent as the content length.
        avatars.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        avatars.start();
        // The first seeded user's avatar is pointed at this server, so it is the avatar the chat
        // test expects on the teacher's line.
        seed.getJSONArray("users").getJSONObject(0)
                .put("avatar", "http://127.0.0.1:" + avatars.getAddress().getPort() + "/wang.png");
        // Two more students: Zhao's avatar loads, Sun's (a closed port) does not.
        String[][] students = {{"student_zhao", "http://127.0.0.1:" + avatars.getAddress().getPort() + "/zhao.png"},
                {"student_sun", "http://127.0.0.1:1/sun.png"}};
        for (String[] user : students) {
            // Each added student's nickname is its user id, and its role is student.
            seed.getJSONArray("users").put(new JSONObject().put("user_id", user[0]).put("password", "x")
                    .put("nickname", user[0]).put("role", "student").put("avatar", user[1]).put("sdkappid", 1400000001));
            // Adding each one to the class's students list is what lets it join the chat group in
            // say.
            seed.getJSONArray("classes").getJSONObject(0).getJSONArray("students").put(user[0]);
        }
    }

    @After
    public void stopAvatars() {
        // Stops at once with no delay, so each test gets its own server on a new port.
        avatars.stop(0);
    }

    @Test
    public void chatPanelSendsToTheChatGroupAndShowsTheClassChat() throws Exception {
        Teacher teacher = new Teacher();
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();

        // fab_chat opens the chat panel.
        View fab = activity.findViewById(R.id.fab_chat);
        fab.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ChatPanel);
        assertTrue(panel.isShowing());
        RecyclerView lines = panel.findViewById(R.id.rv_chat_msg);

        // Sent text goes to the chat group; one's own line appears once it is sent.
        ((EditText) panel.findViewById(R.id.et_message_input)).setText("Hello");
        panel.findViewById(R.id.btn_msg_send).performClick();
        // The teacher records each text as the group id, a space, then the text, so exactly one
        // line went to chat_<class id>.
        waitUntil(() -> teacher.texts().equals(List.of("chat_" + CLASS_ID + " Hello")));
        waitUntil(() -> lines.getChildCount() == 1);
        // One's own line carries one's own nickname.
        assertLine(lines.getChildAt(0), "Zhang Wei", "Hello");

        // The teacher's and another student's text appear with the nickname and avatar from user/info.
        teacher.chat("Welcome");
        waitUntil(() -> lines.getChildCount() == 2);
        View teacherLine = lines.getChildAt(1);
        assertLine(teacherLine, "Wang Fang", "Welcome");
        ImageView teacherAvatar = teacherLine.findViewById(R.id.iv_avatar);
        waitUntil(() -> teacherAvatar.getDrawable() instanceof BitmapDrawable);
        // A width of 16 shows the bitmap is the one downloaded from the avatar server.
        assertEquals(16, ((BitmapDrawable) teacherAvatar.getDrawable()).getBitmap().getWidth());

        say(OTHER_STUDENT, "Me too");
        waitUntil(() -> lines.getChildCount() == 3);
        assertLine(lines.getChildAt(2), "Li Na", "Me too");
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // instance that shares one ConstantState.
        assertSame(ContextCompat.getDrawable(context, R.mipmap.teacher_avatar_small).getConstantState(),
                ((ImageView) lines.getChildAt(2).findViewById(R.id.iv_avatar)).getDrawable().getConstantState());

        // fab_chat closes it again.
        fab.performClick();
        assertFalse(panel.isShowing());
    }

    @Test
    public void aChatRowBoundAgainShowsItsOwnSendersAvatar() throws Exception {
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        activity.findViewById(R.id.fab_chat).performClick();
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.rv_chat_msg);
        say("student_zhao", "Hi");
        waitUntil(() -> lines.getChildCount() == 1);
        ImageView zhao = lines.getChildAt(0).findViewById(R.id.iv_avatar);
        waitUntil(() -> zhao.getDrawable() instanceof BitmapDrawable);
        // Sun's first line is looked up once; the rest then come from the cache.
        say("student_sun", "Line");
        // The adapter's item count is polled rather than the child count, since later lines can be
        // off screen without a row.
        waitUntil(() -> lines.getAdapter().getItemCount() == 2);
        // 29 more lines from the same sender bring the total to 31.
        say("student_sun", Collections.nCopies(29, "Line").toArray(new String[0]));
        waitUntil(() -> lines.getAdapter().getItemCount() == 31);

        // Scrolled down, the rows, new or bound again, show the default avatar for Sun's lines.
        for (int i = 0; i < 100; i++) {
            lines.scrollBy(0, 30);
        }
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < lines.getChildCount(); i++) {
            assertSame(ContextCompat.getDrawable(context, R.mipmap.teacher_avatar_small).getConstantState(),
                    ((ImageView) lines.getChildAt(i).findViewById(R.id.iv_avatar)).getDrawable().getConstantState());
        }
    }

    @Test
    public void settingsPanelSwitchesReachTheVideoEngine() throws Exception {
        grantCameraAndMic(CLASS_ID, STUDENT);
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        waitUntil(() -> ClassSetting.getInstance().isCamera());
        TRTCCloud trtc = trtc();
        TXBeautyManager beauty = trtc.getBeautyManager();

        // iv_setting opens the settings panel and is selected while it shows.
        View setting = activity.findViewById(R.id.iv_setting);
        setting.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SettingsPanel);
        assertTrue(panel.isShowing());
        assertTrue(setting.isSelected());

        // Each switch reaches the TRTC engine through the fragment's mapping.
        boolean front = ReflectionHelpers.getField(trtc, "frontCamera");
        toggle(panel, R.id.spi_rotation);
        assertEquals(!front, ReflectionHelpers.getField(trtc, "frontCamera"));
        toggle(panel, R.id.spi_beauty);
        // The beauty switch sets the beauty level to 5.
        assertEquals(5, (int) ReflectionHelpers.getField(beauty, "beautyLevel"));
        toggle(panel, R.id.spi_mirror);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE, (int) ReflectionHelpers.getField(trtc, "localViewMirror"));
        toggle(panel, R.id.spi_mute);
        assertTrue(ReflectionHelpers.getField(trtc, "allRemoteAudioMuted"));
        toggle(panel, R.id.spi_speaker);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, (int) ReflectionHelpers.getField(trtc, "audioRoute"));
        // Both report the speaker event.
        waitUntil(() -> events("speaker_open").size() == 2);

        // iv_setting closes it; opened again it keeps the switches as they were.
        setting.performClick();
        assertFalse(panel.isShowing());
        assertFalse(setting.isSelected());
        // Reopened, the panel must not reset the engine: mute and beauty keep the values set
        // before closing.
        setting.performClick();
        assertTrue(ReflectionHelpers.getField(trtc, "allRemoteAudioMuted"));
        assertEquals(5, (int) ReflectionHelpers.getField(beauty, "beautyLevel"));
    }

    @Test
    public void handUpReportsAndShowsItsState() throws Exception {
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        TextView handUp = activity.findViewById(R.id.tv_hand_up);
        assertEquals(View.VISIBLE, handUp.getVisibility());

        // Each click toggles the text, the background resource and the reported hand-up state,
        // which is polled from the server.
        handUp.performClick();
        assertEquals(context.getString(R.string.cancel_hand_up), handUp.getText().toString());
        assertEquals(R.drawable.action_bar_class_begin_high_light_background,
                shadowOf(handUp.getBackground()).getCreatedFromResId());
        waitUntil(() -> handUpOf(STUDENT) == 1);

        handUp.performClick();
        assertEquals(context.getString(R.string.hand_up), handUp.getText().toString());
        assertEquals(R.drawable.action_bar_class_begin_background,
                shadowOf(handUp.getBackground()).getCreatedFromResId());
        waitUntil(() -> handUpOf(STUDENT) == 0);
    }

    @Test
    public void emptyBannedAndMalformedRequestsSendNothing() throws Exception {
        Teacher teacher = new Teacher();
        InClassActivity activity = enterClass(STUDENT, CLASS_ID).get();
        ShadowWebView page = loadPage();
        ContainerManager.ContainerJsCallBack bridge = bridgeOf(page);
        activity.findViewById(R.id.fab_chat).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        EditText input = panel.findViewById(R.id.et_message_input);
        RecyclerView lines = panel.findViewById(R.id.rv_chat_msg);

        // Empty text, from the panel or the page, is not sent.
        panel.findViewById(R.id.btn_msg_send).performClick();
        bridge.sendChannel("{\"type\":\"CHAT\",\"data\":\"\"}");
        // No script is returned to the page within 100 ms for the empty chat.
        assertEquals(List.of(), runScripts(page, Duration.ofMillis(100)));

        // Malformed page messages are dropped: no JSON, no isShow, no options.
        bridge.sendChannel("not json");
        // SETTING without isShow, and a message box with empty options, are both ignored.
        bridge.showNativeView("{\"type\":\"SETTING\"}");
        bridge.showMessageBox("{\"title\":\"Go?\",\"options\":[],\"function\":\"onGo\"}");
        shadowOf(getMainLooper()).idle();
        // The latest dialog is still the chat panel, so none of the malformed messages opened
        // anything.
        assertSame(panel, ShadowDialog.getLatestDialog());

        // Banned by the teacher: the panel and the page get the toast and nothing is sent.
        teacher.control(new ControlAction(TEACHER, "mutemsg_all").build());
        waitUntil(() -> ClassSetting.getInstance().isBanned());
        // Toasts are reset so the latest toast is known to come from this click.
        ShadowToast.reset();
        input.setText("Hello");
        panel.findViewById(R.id.btn_msg_send).performClick();
        assertEquals(context.getString(R.string.action_banned_message), ShadowToast.getTextOfLatestToast());
        // A refused message stays in the input box.
        assertEquals("Hello", input.getText().toString());
        ShadowToast.reset();
        bridge.sendChannel("{\"type\":\"CHAT\",\"data\":\"Hello\"}");
        assertEquals(context.getString(R.string.action_banned_message), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), runScripts(page, Duration.ofMillis(100)));

        // Nothing went out and no own line was added: the teacher's next line is the first.
        assertEquals(List.of(), teacher.texts());
        // The teacher's ping becoming row 0 shows that no own line was added for the refused
        // sends.
        teacher.chat("ping");
        waitUntil(() -> lines.getChildCount() == 1);
        assertLine(lines.getChildAt(0), "Wang Fang", "ping");
    }

    // ---- helpers ----

    private static void assertLine(View line, String nickname, String text) {
        String name = ((TextView) line.findViewById(R.id.tv_nickname)).getText().toString();
        // The nickname label reads as the name followed by an HH:MM:SS time, inside parentheses.
        assertTrue(name, name.matches("\\(" + nickname + " \\d\\d:\\d\\d:\\d\\d\\)"));
        assertEquals(text, ((TextView) line.findViewById(R.id.tv_message)).getText().toString());
    }

    /** Chat lines from another member of the class, sent from that member's IM session. */
    private static void say(String userId, String... lines) {
        // A new IM session per call logs in as the sender and joins the chat group before sending;
        // all callbacks are null, so failures are not reported.
        TIMManager session = TIMManager.newSession();
        session.login(userId, "sig", null);
        session.getGroupManager().applyJoinGroup("chat_" + CLASS_ID, "", null);
        for (String line : lines) {
            TIMTextElem text = new TIMTextElem();
            text.setText(line);
            TIMMessage msg = new TIMMessage();
            msg.addElement(text);
            session.getConversation(TIMConversationType.Group, "chat_" + CLASS_ID).sendMessage(msg, null);
        }
    }

    private static void toggle(Dialog panel, int item) {
        // The switch item must be on screen before its inner switch_panel is clicked.
        assertTrue(panel.findViewById(item).isShown());
        panel.findViewById(item).findViewById(R.id.switch_panel).performClick();
    }
}
