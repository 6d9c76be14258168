/*
 * Robolectric tests that drive the student sign-in screens against the in-process server that
 * ServerTestCase provides. seed adds three copies of the seed's first class with new ids, statuses
 * and types. Each test builds LoginActivity or ClassInfoActivity directly, then checks views,
 * toasts, started intents and the requests the server recorded. Answers that arrive later are
 * awaited with waitUntil. leave runs after every test, so the next test starts with no class
 * joined and no LoginActivity alive.
 */
package com.tencent.classroom.app.activities;

import static com.tencent.classroom.app.activities.LoginActivityTest.shown;
import static com.tencent.classroom.app.activities.SplashActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.classroom.R;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.testing.ServerTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account login (company id, user id, password) from LoginActivity's "classroom login" link, then
 * the class list (ClassInfoActivity) and a class from it. The seed's student_zhang has class
 * 1001001 going on, one to come and one ended; one more is public.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends ServerTestCase {

    /**
     * Holds the most recent login screen so the test and leave can drive its lifecycle;
     * accountLogin replaces it on each call, so leave only tears down the latest one.
     */
    private ActivityController<LoginActivity> loginScreen;

    @Override
    protected void seed(JSONObject seed) throws Exception {
        JSONArray classes = seed.getJSONArray("classes");
        // The first seed class is the ongoing 1001001; the copies keep its other fields, students
        // included, so 1001002 and 1001003 also list student_zhang.
        JSONObject going = classes.getJSONObject(0);
        classes.put(copy(going, 1001002, "will", "1vN"));
        classes.put(copy(going, 1001003, "end", "1vN"));
        // 1001004 gets an empty student list and type public, yet the test later expects it under
        // the upcoming tab.
        classes.put(copy(going, 1001004, "will", "public").put("students", new JSONArray()));
    }

    private static JSONObject copy(JSONObject cls, long classId, String status, String type) throws Exception {
        // The round trip through toString makes a separate object, so the put calls never change
        // the seed's own class; copy(going, 1001003, "end", "1vN") gets the topic "Class 1001003",
        // which showsTab later matches.
        return new JSONObject(cls.toString()).put("class_id", classId).put("class_status", status)
                .put("class_type", type).put("class_topic", "Class " + classId);
    }

    @Before
    public void initAsSplashDoes() {
        // initClassroom comes from ServerTestCase and runs before every test, so each screen and
        // each direct config call finds the classroom set up.
        initClassroom();
    }

    /** Leaves the class, and unregisters LoginActivity's receiver from the process-wide manager. */
    @After
    public void leave() {
        // The class is exited before the login screen is destroyed, so a class joined by the first
        // test does not outlive it.
        ClassroomManager.getInstance().exitClassroom();
        if (loginScreen != null) {
            loginScreen.pause().stop().destroy();
        }
        // Idling the main looper runs whatever the teardown posted, so nothing queued is left for
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountLoginListsTheClassesAndJoinsOne() {
        View form = accountLogin();
        // Valid seed credentials; both boxes are ticked before the tap so the form has stored
        // values for the second visit.
        fill(form, "3001", "student_zhang", "student123");
        ((CheckBox) form.findViewById(R.id.cb_remember_password)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb_auto_login)).setChecked(true);
        form.findViewById(R.id.btn_login).performClick();
        // The form's context is the LoginActivity hosting the fragment, so the started intent is
        // read from that activity.
        assertStarted(ClassInfoActivity.class, startedActivity((Activity) form.getContext()));

        // Opened again, the form logs in by itself, once, with what it stored.
        loginScreen.pause().stop().destroy();
        // This count is the baseline for the equality below, which allows exactly one new login
        // request and no more.
        int logins = server.getRequests("/saas/v1/user/login").size();
        View again = accountLogin();
        Intent next = startedActivity((Activity) again.getContext());
        assertStarted(ClassInfoActivity.class, next);
        assertEquals(logins + 1, server.getRequests("/saas/v1/user/login").size());
        assertEquals("3001", ((TextView) again.findViewById(R.id.et_company_id)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_auto_login)).isChecked());

        // Built from the intent that the automatic login started, so ClassInfoActivity gets the
        // extras a real start would.
        ClassInfoActivity list = openClassList(next);
        // The first tab, the one shown, has the selected look before any tap.
        assertEquals(ContextCompat.getColor(list, R.color.light_color),
                ((Button) list.findViewById(R.id.btn_will_go)).getCurrentTextColor());
        TextView user = list.findViewById(R.id.tv_user_info);
        // The user's name is filled in from a server answer after the screen is built, so it is
        // awaited rather than asserted at once.
        waitUntil(() -> "Zhang Wei".equals(user.getText().toString()));
        RecyclerView rows = list.findViewById(R.id.rv_class_info_list_view);
        // The upcoming tab must list 1001002 then 1001004 and the ended tab 1001003; the ongoing
        // 1001001 appears in neither.
        showsTab(list, R.id.btn_will_go, "[Class 1001002, Class 1001004]");
        showsTab(list, R.id.btn_done, "[Class 1001003]");
        // With the ended tab shown, row 0 is Class 1001003, so entering it only shows a hint toast
        // and starts nothing.
        rows.getChildAt(0).findViewById(R.id.btn_enter_class).performClick();
        assertEquals(list.getString(R.string.class_done_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Pull to refresh shows what the server holds now.
        server.getStore().removeClass(1001002);
        // 1001002 was removed from the store first, so a list that still showed it would prove the
        // refresh kept old data.
        pullToRefresh(list);
        showsTab(list, R.id.btn_will_go, "[Class 1001004]");

        // The ongoing class keeps the seed's own topic, because only the copies were renamed.
        showsTab(list, R.id.btn_ongoing, "[Math: Fractions]");
        rows.getChildAt(0).findViewById(R.id.btn_enter_class).performClick();
        Intent inClass = shadowOf(list).getNextStartedActivity();
        assertStarted(InClassActivity.class, inClass);
        Bundle extras = inClass.getExtras();
        // The class screen gets the class id, the user id, the password passed as user_token, and
        // a user_sig from the login.
        assertEquals(1001001L, extras.getLong("class_id"));
        assertEquals("student_zhang", extras.getString("user_id"));
        assertEquals("student123", extras.getString("user_token"));
        assertNotNull(extras.getString("user_sig"));

        // The class starts with the signed-in sdkappid and token.
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        // Building the class screen from that intent starts the class, and a new heartbeat request
        // is the sign that it did.
        Robolectric.buildActivity(InClassActivity.class, inClass).setup();
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
        assertEquals(1400000001, ClassroomManager.getInstance().getConfig().getSdkAppId());
        // The token is compared with what the store itself issued for student_zhang, not with a
        // fixed string.
        assertEquals(server.getStore().getToken("student_zhang"), ClassroomManager.getInstance().getConfig().getToken());
    }

    @Test
    public void expiredTokenClosesTheClassList() {
        // The store never issued this token, and the list's first request is expected to come back
        // as an expired-token error.
        ClassroomManager.getInstance().getConfig().setUserId("student_zhang").setToken("expired");
        ClassInfoActivity list = openClassList(new Intent(SaaSInitProvider.context, ClassInfoActivity.class));

        // The dialog only appears once the failed answer has come back, hence the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.error_token_expired),
                ((TextView) dialog.findViewById(R.id.tv_confirm_dialog_message)).getText().toString());
        // Confirming the dialog must finish the list screen rather than leave it open with no
        // data.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void accountLoginFieldErrors() {
        View form = accountLogin();
        TextInputLayout company = form.findViewById(R.id.etCompanyLayout);
        TextInputLayout user = form.findViewById(R.id.etUserIdLayout);
        TextInputLayout password = form.findViewById(R.id.etPasswordLayout);

        // Empty fields, in order
        String[][] empty = {{"", "", ""}, {"3001", "", ""}, {"3001", "student_zhang", ""}};
        // Each row fills one more field than the row before, so marked[i] is always the first
        // empty field and must carry errors[i].
        TextInputLayout[] marked = {company, user, password};
        int[] errors = {R.string.hint_error_agency_id, R.string.hint_error_user_id, R.string.hint_error_user_password};
        for (int i = 0; i < empty.length; i++) {
            fill(form, empty[i][0], empty[i][1], empty[i][2]);
            form.findViewById(R.id.btn_login).performClick();
            assertEquals(form.getContext().getString(errors[i]), String.valueOf(marked[i].getError()));
        }
        // A company id past the int range
        fill(form, "99999999999", "student_zhang", "student123");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals(form.getContext().getString(R.string.hint_error_wrong_company_id), String.valueOf(company.getError()));
        // Every check so far happened in the form, so the server has recorded no request at all.
        assertTrue(server.getRequests().isEmpty());

        // The server's answers: no such company, no such user, a wrong password
        String[][] wrong = {{"9999", "student_zhang", "student123"}, {"3001", "nobody", "student123"},
                {"3001", "student_zhang", "wrong"}};
        // Each server case reuses marked[i]: an unknown company marks the company field, an
        // unknown user the user field, and a wrong password the password field.
        int[] answers = {R.string.hint_error_agency_not_exist, R.string.hint_error_user_not_exist,
                R.string.hint_error_wrong_password};
        for (int i = 0; i < wrong.length; i++) {
            fill(form, wrong[i][0], wrong[i][1], wrong[i][2]);
            form.findViewById(R.id.btn_login).performClick();
            String expected = form.getContext().getString(answers[i]);
            // Copied into effectively final locals, because the lambda cannot capture the loop
            // variable i.
            TextInputLayout field = marked[i];
            waitUntil(() -> expected.equals(String.valueOf(field.getError())));
        }
        // No failed attempt, local or from the server, started another screen.
        assertNull(shadowOf((Activity) form.getContext()).getNextStartedActivity());
    }

    /** LoginActivity, then its "classroom login" link: the account login form. */
    private View accountLogin() {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = loginScreen.get();
        // The click swaps the account form in as a fragment; shown comes from LoginActivityTest
        // and returns the fragment on display.
        activity.findViewById(R.id.tv_classroom_login).performClick();
        // The fragment swap can finish after the click returns, so the test waits for it before
        // calling requireView.
        waitUntil(() -> shown(activity) instanceof AccountLoginFragment);
        return shown(activity).requireView();
    }

    /**
     * All three fields are set on every call, so nothing carries over from an earlier attempt, and
     * "" clears a field.
     */
    private static void fill(View form, String companyId, String userId, String password) {
        ((TextView) form.findViewById(R.id.et_company_id)).setText(companyId);
        ((TextView) form.findViewById(R.id.et_user_id)).setText(userId);
        ((TextView) form.findViewById(R.id.et_password)).setText(password);
    }

    /**
     * The list is asked for before its views exist; the store's answers wait until the screen is
     * built, as they do over a real network.
     */
    private ClassInfoActivity openClassList(Intent intent) {
        // The return happens inside the block, so the lock on the store is released only after
        // setup() and get() have finished.
        synchronized (server.getStore()) {
            return Robolectric.buildActivity(ClassInfoActivity.class, intent).setup().get();
        }
    }

    /** The pull gesture ends in the layout's refresh listener. */
    private void pullToRefresh(Activity list) {
        // Counted first, so the wait below can tell a new list request from the earlier ones.
        int before = server.getRequests("/saas/v1/class/list").size();
        SwipeRefreshLayout layout = list.findViewById(R.id.srl_class_list_container);
        layout.setRefreshing(true);
        // setRefreshing(true) alone does not call the refresh listener, so the private mListener
        // field is read by reflection and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // Done only when the spinner is off again and a new list request has gone out, which means
        // the listener's answer has been applied.
        waitUntil(() -> !layout.isRefreshing() && server.getRequests("/saas/v1/class/list").size() > before);
    }

    /** Taps the tab until the list's answers are in and it shows the classes with these topics. */
    private static void showsTab(Activity list, int tab, String topics) {
        RecyclerView rows = list.findViewById(R.id.rv_class_info_list_view);
        waitUntil(() -> {
            // The tap is repeated on every poll, so a tab tapped before the answers came is tapped
            // again after they come; rowTexts must give the titles as a list string such as
            // "[Class 1001003]".
            list.findViewById(tab).performClick();
            return topics.equals(rowTexts(rows, R.id.tv_class_title));
        });
    }
}
