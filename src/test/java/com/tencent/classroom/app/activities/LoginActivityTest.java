/*
 * Drives LoginActivity under Robolectric against the test server, clicking and typing in whichever
 * fragment fills R.id.fragment_container, as returned by shown(). Each test launches through
 * launch(), which records the controller so the @After hook can end it. The helpers build on each
 * other: signUp fills the first step and waits for FirstJoinFragment, fillFirstJoin picks the
 * grade and class and types the rest, and inClassExtras checks the intent that starts
 * InClassActivity. What a step saves is read back from prefs() and the server's store.
 * Asynchronous answers are awaited with waitUntil or by idling the main looper.
 */
package com.tencent.classroom.app.activities;

import static com.tencent.classroom.app.activities.SplashActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.classroom.R;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.testing.ServerTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginActivity and its steps (sign-up, first join, quick rejoin) against the replacement server,
 * with the seed's school 10001, its Grade 1 / Class 2 (head teacher Chen Jing) and class 1001001.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestCase {

    /**
     * Holds every controller launch() built, in launch order, so destroyActivities can end each
     * one. The rejoin tests remove entry 0 themselves after ending it, so it is not torn down a
     * second time.
     */
    private final List<ActivityController<LoginActivity>> launched = new ArrayList<>();

    @Before
    public void initAsSplashDoes() {
        // LoginActivity is launched directly here rather than from the splash screen, so the base
        // class's classroom setup runs before every test.
        initClassroom();
    }

    /** The local broadcast manager outlives the test: unregister the activities' receivers. */
    @After
    public void destroyActivities() {
        for (ActivityController<LoginActivity> controller : launched) {
            // Pausing, stopping and then destroying walks the activity out of its lifecycle in
            // order. The destroy step is the one that unregisters the receivers.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fiveQuickTapsOnTheVersionSwitchTheServer() {
        LoginActivity activity = launch();
        TextView version = activity.findViewById(R.id.tv_version_info);
        // The version label must read this exact string, and the About page repeats it.
        assertEquals("版本号：1.2.0.57", version.getText().toString());
        // The device has been up for a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // No clock advance happens between the taps, so all five count as quick. The first four
        // open nothing.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        version.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing list item 1 switches Business.SAAS_SERVER_URL at once, before the positive
        // button is pressed.
        picker.getListView().performItemClick(null, 1, 1);
        assertEquals("https://iclass-test.api.qcloud.com/saas/v1", Business.SAAS_SERVER_URL);
        // Confirming and then idling the looper is what writes the choice to server_env.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("test", prefs().getString("server_env", null));

        // The next launch starts in the saved environment.
        Business.setServerEnv("saas");
        // setServerEnv("saas") has just reset the static value, so the test URL seen after this
        // launch can only come from the saved preference.
        launch();
        assertEquals("https://iclass-test.api.qcloud.com/saas/v1", Business.SAAS_SERVER_URL);
    }

    @Test
    public void aboutShowsAboutFragment() {
        LoginActivity activity = launch();
        // The About label has no id of its own in this layout. It is reached as the first child of
        // the protocol link's parent.
        TextView about = (TextView) ((ViewGroup) activity.findViewById(R.id.tv_service_protocol).getParent())
                .getChildAt(0);
        assertEquals(activity.getString(R.string.about), about.getText().toString());

        about.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the fragment transaction commit before the container is read.
        Fragment shown = shown(activity);
        assertTrue(shown instanceof AboutFragment);
        assertEquals("版本号：1.2.0.57", text(shown.requireView(), R.id.tv_about_version));
    }

    @Test
    public void protocolLinksOpenTheirPages() {
        LoginActivity activity = launch();
        // links and urls are parallel arrays: link i must open url i.
        int[] links = {R.id.tv_service_protocol, R.id.tv_privacy_policy};
        String[] urls = {"https://docs.example/ServiceProtocol/service.html",
                "https://docs.example/ServiceProtocol/privacy.html"};

        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each iteration sees only
            // the intent from its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertStarted(WebViewActivity.class, intent);
            assertEquals(urls[i], intent.getStringExtra("webUrl"));
        }
    }

    @Test
    public void signUpRegistersAndShowsFirstJoin() {
        LoginActivity activity = launch();
        signUp(activity, "10001");

        Config config = ClassroomManager.getInstance().getConfig();
        assertEquals("Xiao Ming", config.getNickName());
        assertEquals(10001, config.getNewEnterId());
        // The token kept in Config must be the one the server issued for that user.
        assertEquals(server.getStore().getToken(config.getUserId()), config.getToken());
        // The class structure loaded during sign-up holds both of the seed's grades.
        assertEquals(2, ClassroomManager.getInstance().getTClassManager().getClassStructInfo()
                .getGradeInfos().size());
    }

    @Test
    public void signUpFieldErrors() {
        LoginActivity activity = launch();
        View view = shown(activity).requireView();
        TextView nickname = view.findViewById(R.id.input_nickname);
        TextView schoolId = view.findViewById(R.id.input_school_id);
        // The button stays disabled while both fields are empty.
        assertFalse(view.findViewById(R.id.btn_next).isEnabled());

        // Empty fields
        nickname.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // An editor action on an empty field sets the field's error instead of moving focus on.
        assertEquals(activity.getString(R.string.hint_error_nickname), String.valueOf(nickname.getError()));
        nickname.setText("Xiao Ming");
        schoolId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.hint_input_school_id), String.valueOf(schoolId.getError()));

        // Past the int range
        schoolId.setText("99999999999");
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647). It must give the same error
        // an unknown school gets from the server.
        schoolId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("学校不存在", String.valueOf(schoolId.getError()));

        // Not a number
        schoolId.setText("10a01");
        schoolId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.hint_error_number_school_id), String.valueOf(schoolId.getError()));
        // Every check so far ends locally, so the server has recorded no request at all.
        assertTrue(server.getRequests().isEmpty());

        // An unknown school
        schoolId.setText("99999");
        // 99999 is a valid number, so this one does reach the server. The refusal shows both as a
        // toast and as the field's error, no single_register call follows, and the first step
        // stays on screen.
        view.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "学校不存在".equals(String.valueOf(schoolId.getError())));
        assertEquals("学校不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests("/saas/v1/user/single_register").isEmpty());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void firstJoinStartsTheClassroom() throws Exception {
        LoginActivity activity = launch();
        View view = fillFirstJoin(activity, "Chen Jing", "1001001");
        // The picked grade and class are shown joined by a slash.
        assertEquals("Grade 1/Class 2", text(view, R.id.input_grade_info));
        // The grade and class columns share the sheet's width.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(0);
        picker.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, 320, picker.getMeasuredHeight());
        int inner = 320 - picker.getPaddingLeft() - picker.getPaddingRight();
        assertEquals(inner / 2, picker.getChildAt(0).getWidth());
        assertEquals(inner / 2, picker.getChildAt(1).getWidth());

        // Join clicks with "remember" checked, which fillFirstJoin set.
        view.findViewById(R.id.btn_join_class).performClick();
        Bundle extras = inClassExtras(startedActivity(activity));
        // The token passed on must equal the password saved in prefs under the user id as key.
        assertEquals(prefs().getString(extras.getString("user_id"), null), extras.getString("user_token"));
        // The first binding stored by the server must carry the picked class and the head teacher
        // that was typed.
        JSONObject binding = server.getStore().getBindings().get(0);
        assertEquals(102, binding.getInt("class_id"));
        assertEquals("Chen Jing", binding.getString("headteacher_name"));
        // The checked box is saved as remember_cache.
        assertTrue(prefs().getBoolean("remember_cache", false));
        // After InClassActivity starts, the login screen moves on to the post-binding fragment.
        waitUntil(() -> shown(activity) instanceof JoinAfterBindClassFragment);
    }

    @Test
    public void firstJoinFieldErrors() {
        LoginActivity activity = launch();
        // Sign-up reuses school 10001 and returns the first-join fragment, whose view the checks
        // below work in.
        View view = signUp(activity, "10001").requireView();
        TextView headteacher = view.findViewById(R.id.input_headteacher);
        TextView classId = view.findViewById(R.id.input_class_id);

        // Empty fields
        assertFalse(view.findViewById(R.id.btn_join_class).isEnabled());
        headteacher.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // As on the first step, an action on an empty field sets that field's error.
        assertEquals(activity.getString(R.string.hint_error_headteacher), String.valueOf(headteacher.getError()));
        classId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.hint_error_class_id), String.valueOf(classId.getError()));

        // No grade/class picked: the class id's action joins no more than the disabled button
        headteacher.setText("Chen Jing");
        classId.setText("1001001");
        // The fields are filled, but no grade or class has been picked yet.
        classId.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // So the done action sends no org/register request.
        assertTrue(server.getRequests("/saas/v1/org/register").isEmpty());

        // Another class's head teacher
        fillFirstJoin(view, "Wang Fang", "1001001");
        view.findViewById(R.id.btn_join_class).performClick();
        waitUntil(() -> headteacher.getError() != null);
        // The server's refusal text is put on the head-teacher field.
        assertEquals("head teacher name does not match", String.valueOf(headteacher.getError()));

        // A wrong class id, past the int range
        fillFirstJoin(view, "Chen Jing", "3000000000");
        view.findViewById(R.id.btn_join_class).performClick();
        waitUntil(() -> classId.getError() != null);
        assertEquals(activity.getString(R.string.hint_error_wrong_number_class_id), String.valueOf(classId.getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rejoinFromWhatWasSaved() {
        LoginActivity first = launch();
        // A full first join saves the binding and the password to prefs for the next launch.
        fillFirstJoin(first, "Chen Jing", "1001001").findViewById(R.id.btn_join_class).performClick();
        startedActivity(first);
        // The first activity is ended and dropped from launched before the second launch.
        launched.remove(0).pause().stop().destroy();

        // The next launch
        LoginActivity activity = launch();
        // With a saved binding, the launch opens the quick-rejoin form, filled from prefs.
        View view = shown(activity).requireView();
        assertEquals("Example Primary School", text(view, R.id.et_school_name));
        assertEquals("Grade 1 / Class 2", text(view, R.id.et_grade_info));
        assertEquals("Chen Jing", text(view, R.id.et_headteacher));
        assertEquals("Xiao Ming", text(view, R.id.et_nick_name));
        TextView classId = view.findViewById(R.id.input_class_id);
        assertEquals("1001001", classId.getText().toString());

        // A wrong class id, past the int range
        classId.setText("3000000000");
        // The rejoin form rejects the out-of-range id the same way the first-join form does.
        view.findViewById(R.id.btn_join_class).performClick();
        waitUntil(() -> classId.getError() != null);
        assertEquals(activity.getString(R.string.hint_error_wrong_number_class_id), String.valueOf(classId.getError()));

        classId.setText("1001001");
        view.findViewById(R.id.btn_join_class).performClick();
        Bundle extras = inClassExtras(startedActivity(activity));
        // The count covers every user/login request the server recorded over both launches.
        assertEquals(3, server.getRequests("/saas/v1/user/login").size());
        // The login's password, token and signature stay out of the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log message may contain the token, the login token or the signature passed to
            // InClassActivity.
            for (String key : new String[] {"user_token", "token", "user_sig"}) {
                assertFalse(item.msg, item.msg.contains(extras.getString(key)));
            }
        }

        // "Modify login info" goes back to the first step, filled in.
        view.findViewById(R.id.tv_modify_login_info).performClick();
        // The switch back to the first step is asynchronous, hence the wait before its fields are
        // read.
        waitUntil(() -> shown(activity) instanceof LoginFragment);
        assertEquals("Xiao Ming", text(shown(activity).requireView(), R.id.input_nickname));
        assertEquals("10001", text(shown(activity).requireView(), R.id.input_school_id));
    }

    @Test
    public void rejoinFailuresAreShown() {
        LoginActivity first = launch();
        fillFirstJoin(first, "Chen Jing", "1001001").findViewById(R.id.btn_join_class).performClick();
        startedActivity(first);
        launched.remove(0).pause().stop().destroy();
        // prefs keeps the password under the user id itself and the binding under userId +
        // "_class_info".
        String userId = prefs().getString("user_id", null);
        String binding = prefs().getString(userId + "_class_info", null);

        // The binding refused, the password refused, then no server at all
        prefs().edit().putString(userId + "_class_info", binding.replace("Chen Jing", "Wang Fang")).commit();
        joinShowsToast("head teacher name does not match");
        // The binding is restored and the saved password replaced, so this time only the login
        // fails.
        prefs().edit().putString(userId + "_class_info", binding).putString(userId, "wrong").commit();
        joinShowsToast("wrong password");
        // With the server closed, some toast must appear, whatever its text.
        server.close();
        joinShowsToast(null);
    }

    /** Launches the quick rejoin, joins and waits for the toast (any, for null). */
    private void joinShowsToast(String toast) {
        // The count is taken before the click, so only a newly shown toast ends the wait.
        int shown = ShadowToast.shownToastCount();
        shown(launch()).requireView().findViewById(R.id.btn_join_class).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        // A null argument skips the text check, for failures whose message is not fixed.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aStepAnsweredInTheBackgroundShows() {
        // Built directly rather than through launch(), so it must be added to launched by hand to
        // still be torn down.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        launched.add(controller);
        // The activity is stopped before the broadcast arrives.
        controller.pause().stop();
        LocalBroadcastManager.getInstance(SaaSInitProvider.context).sendBroadcast(new Intent("next_step"));
        shadowOf(Looper.getMainLooper()).idle();
        // Once restarted and resumed, it must show the step the broadcast asked for, even though
        // that broadcast came while it was stopped.
        controller.restart().resume();
        assertTrue(shown(controller.get()) instanceof FirstJoinFragment);
    }

    private LoginActivity launch() {
        // setup() runs create, start and resume, so the first fragment is in place when this
        // returns.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        launched.add(controller);
        return controller.get();
    }

    static Fragment shown(LoginActivity activity) {
        // Returns the fragment currently in the container, or null if none was added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Nickname and school id, then "next" until FirstJoinFragment shows. */
    private static Fragment signUp(LoginActivity activity, String schoolId) {
        // The fragment showing must be the first step, with its nickname and school fields.
        View view = shown(activity).requireView();
        ((TextView) view.findViewById(R.id.input_nickname)).setText("Xiao Ming");
        ((TextView) view.findViewById(R.id.input_school_id)).setText(schoolId);
        view.findViewById(R.id.btn_next).performClick();
        // Returns only once the activity has switched to FirstJoinFragment, so callers can use its
        // view.
        waitUntil(() -> shown(activity) instanceof FirstJoinFragment);
        return shown(activity);
    }

    /** Signs up, then fills the first-join form, "remember" checked. */
    private static View fillFirstJoin(LoginActivity activity, String headteacher, String classId) {
        View view = signUp(activity, "10001").requireView();
        ((CheckBox) view.findViewById(R.id.cb_remember_login_info)).setChecked(true);
        fillFirstJoin(view, headteacher, classId);
        return view;
    }

    /** Picks Grade 1 / Class 2 in the bottom sheet (second row of the class column) and types the rest. */
    private static void fillFirstJoin(View view, String headteacher, String classId) {
        // Tapping the grade field opens the bottom sheet, which is then the latest dialog.
        view.findViewById(R.id.input_grade_info).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup picker = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.content)).getChildAt(0);
        // The picker's second child holds the class column, and that column's row 1 is the second
        // class.
        ViewGroup classColumn = (ViewGroup) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        classColumn.getChildAt(1).performClick();
        // The pick is applied only when the sheet is confirmed.
        sheet.findViewById(R.id.button_confirm).performClick();
        ((TextView) view.findViewById(R.id.input_headteacher)).setText(headteacher);
        ((TextView) view.findViewById(R.id.input_class_id)).setText(classId);
    }

    /** The extras as InClassActivity reads them, for the seed's class 1001001 in school 10001. */
    private Bundle inClassExtras(Intent intent) {
        // Fails unless the intent targets InClassActivity.
        assertStarted(InClassActivity.class, intent);
        Bundle extras = intent.getExtras();
        String userId = extras.getString("user_id");
        // The user id passed on must be the one saved in prefs.
        assertEquals(prefs().getString("user_id", null), userId);
        assertEquals(1400000001, extras.getInt("sdkappid"));
        assertEquals(1001001L, extras.getLong("class_id"));
        // The token extra must match the server's token for this user, while user_sig only has to
        // be present.
        assertEquals(server.getStore().getToken(userId), extras.getString("token"));
        assertNotNull(extras.getString("user_sig"));
        assertEquals(10001, extras.getInt("new_enter_id", 0));
        return extras;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
