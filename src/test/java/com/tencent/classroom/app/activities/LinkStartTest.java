/*
 * Robolectric tests that send browser-style VIEW intents to the link screens, then check their
 * forms, the intents they start and the server requests they make. Tests that model a fresh
 * process call startProcess, which clears ClassroomManager, stores the consent choice and runs the
 * application's onCreate again before the screen is built; form tests use initClassroom instead.
 * link first checks that the manifest routes the intent to the screen. assertLocalErrors and
 * assertServerErrors are shared by both form tests and take parallel arrays of field ids and error
 * layouts.
 */
package com.tencent.classroom.app.activities;

import static com.tencent.classroom.app.activities.SplashActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.classroom.R;
import com.tencent.classroom.app.utils.Util;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.activities.InClassActivity;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.testing.ServerTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ways in by link: ticsaas:// (EnterClassroomActivity, FastJoinClassActivity) and
 * tclassroom:// (InClassActivity), each in a process that the link starts, and the two link
 * screens' forms. The seed's agency 3001 holds student_zhang (password student123) and class
 * 1001001.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkStartTest extends ServerTestCase {

    /** The user granted them at an earlier start. */
    @Before
    public void grantPermissions() {
        // Granted on the application's shadow before any screen is built, so permission checks in
        // these flows pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void leaveTheClass() {
        // ClassroomManager is held statically, so the class is exited and the looper drained to
        // keep a joined class out of the next test.
        ClassroomManager.getInstance().exitClassroom();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterClassroomLinkInAFreshApp() {
        // true stores the consent, so the link screen opens directly instead of handing over to
        // the splash as it does in linksWithoutConsentGoThroughTheSplash.
        startProcess(true);
        EnterClassroomActivity activity = Robolectric.buildActivity(EnterClassroomActivity.class,
                link("ticsaas://classroom#/enter/3001/1001001", EnterClassroomActivity.class)).setup().get();
        // The enter link carries the agency, so the agency field is hidden and only the class id
        // is prefilled from the link.
        assertEquals(View.GONE, activity.findViewById(R.id.etEnterpriseIdLayout).getVisibility());
        assertEquals("1001001", textOf(activity, R.id.et_class_id));

        setText(activity, R.id.et_user_id, "student_zhang");
        setText(activity, R.id.et_user_token, "student123");
        activity.findViewById(R.id.btn_join_class).performClick();
        // startedActivity reads the intent the join started, and enters then actually joins the
        // class with it.
        enters(startedActivity(activity));
    }

    @Test
    public void enterClassroomLinkParts() {
        initClassroom();
        // A class id past the int range is a class id still; parts that are no numbers are no link.
        String[] uris = {"ticsaas://classroom#/enter/3001/3000000000", "ticsaas://classroom#/enter/x/y"};
        // classIds[i] is the text the class id field must show after opening uris[i]; "" means
        // nothing was prefilled.
        String[] classIds = {"3000000000", ""};
        for (int i = 0; i < uris.length; i++) {
            // A new activity for each link, so no text prefilled from the previous link remains.
            EnterClassroomActivity activity = Robolectric.buildActivity(EnterClassroomActivity.class,
                    link(uris[i], EnterClassroomActivity.class)).setup().get();
            assertEquals(classIds[i], textOf(activity, R.id.et_class_id));
        }
    }

    @Test
    public void fastJoinLinkInAFreshApp() {
        startProcess(true);
        FastJoinClassActivity activity = Robolectric.buildActivity(FastJoinClassActivity.class,
                link("ticsaas://classroom#/fastjoin/3001/1001001", FastJoinClassActivity.class)).setup().get();
        // The fast-join link prefills both the company id and the class id, unlike the enter link,
        // which hides the company.
        assertEquals("3001", textOf(activity, R.id.et_company_id));
        assertEquals("1001001", textOf(activity, R.id.et_class_id));

        setText(activity, R.id.et_user_id, "student_zhang");
        setText(activity, R.id.et_password, "student123");
        ((CheckBox) activity.findViewById(R.id.cb_remember_password)).setChecked(true);
        // Remember password is ticked before login, so a password is stored for student_zhang.
        activity.findViewById(R.id.btn_login).performClick();
        enters(startedActivity(activity));

        // Another user id typed and taken back: the remembered password is still there.
        setText(activity, R.id.et_user_id, "student_li");
        setText(activity, R.id.et_user_id, "student_zhang");
        assertEquals("student123", textOf(activity, R.id.et_password));
    }

    @Test
    public void fastJoinBackFinishesAfterARecreation() {
        initClassroom();
        // Built without a link intent, so the form starts empty.
        ActivityController<FastJoinClassActivity> controller = Robolectric.buildActivity(FastJoinClassActivity.class).setup();
        // recreate() destroys and rebuilds the activity as a configuration change would, and get()
        // then returns the new instance.
        controller.recreate();
        // Back on the rebuilt instance must still finish it.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void classLinkInAFreshApp() throws Exception {
        // Whoever made the link signed the student in and put the answer into it.
        JSONObject login = server.getStore().call("/saas/v1/user/login",
                Collections.singletonMap("user_id", "student_zhang"), "{\"password\":\"student123\"}");
        // The login answer comes straight from the store before the process starts, so the app
        // itself never signs in here; the link carries the result.
        startProcess(true);
        // The app's globalrandom, as LoginActivity makes it, is a long.
        long globalRandom = Util.random();
        // The query parameters hold every value the class screen reads; the next step removes
        // new_enter_id to make the link incomplete.
        String uri = "tclassroom://class?companyid=3001&sdkappid=1400000001&classid=1001001"
                + "&userid=student_zhang&userSig=" + login.getString("user_sig") + "&password=student123"
                + "&new_enter_id=10001&globalrandom=" + globalRandom + "&token=" + login.getString("token")
                + "&env=saas";
        // A link without one of its numbers stops there: no user is set or signed in.
        Robolectric.buildActivity(InClassActivity.class,
                link(uri.replace("&new_enter_id=10001", ""), InClassActivity.class)).setup();
        // An empty user id shows that the incomplete link was turned away before any config was
        // written.
        assertEquals("", ClassroomManager.getInstance().getConfig().getUserId());
        // Counted before the complete link is opened, so only a heartbeat from that class counts
        // as joining.
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        Robolectric.buildActivity(InClassActivity.class, link(uri, InClassActivity.class)).setup();

        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
        Config config = ClassroomManager.getInstance().getConfig();
        // Comparing with the long from Util.random shows the value came through the link
        // unchanged.
        assertEquals(globalRandom, config.getGlobalRandom());
        assertEquals(login.getString("token"), config.getToken());
        assertEquals(1001001L, config.getClassId());
        // The link's password and signature stay out of the screen's log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InClassActivity")) {
            // item.msg is also the failure message, so a failure shows the offending log line.
            assertFalse(item.msg, item.msg.contains("student123") || item.msg.contains(login.getString("user_sig")));
        }
    }

    @Test
    public void linksWithoutConsentGoThroughTheSplash() {
        // false stores a refusal, so every link screen must finish and hand over to
        // SplashActivity.
        startProcess(false);
        String[] uris = {"ticsaas://classroom#/enter/3001/1001001", "ticsaas://classroom#/fastjoin/3001/1001001",
                "tclassroom://class?classid=1001001&userid=student_zhang"};
        List<Class<? extends Activity>> screens = Arrays.asList(EnterClassroomActivity.class,
                FastJoinClassActivity.class, InClassActivity.class);

        for (int i = 0; i < uris.length; i++) {
            // Each screen gets its own kind of link, which link has already checked against the
            // manifest.
            Activity activity = Robolectric.buildActivity(screens.get(i), link(uris[i], screens.get(i))).setup().get();
            assertTrue(activity.isFinishing());
            assertStarted(SplashActivity.class, shadowOf(activity).getNextStartedActivity());
        }
        // No agency manager exists and no request was sent, so the screens stopped before any
        // setup.
        assertNull(ClassroomManager.getInstance().getAgencyManager());
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void enterClassroomFormErrors() {
        initClassroom();
        EnterClassroomActivity activity = Robolectric.buildActivity(EnterClassroomActivity.class).setup().get();
        View join = activity.findViewById(R.id.btn_join_class);
        // fields and layouts are parallel arrays: the error for fields[k] shows on layouts[k].
        int[] fields = {R.id.et_company_id, R.id.et_class_id, R.id.et_user_id, R.id.et_user_token};
        int[] layouts = {R.id.etEnterpriseIdLayout, R.id.etClassIdLayout, R.id.etUserIdLayout, R.id.etPasswordLayout};

        assertLocalErrors(activity, join, fields, layouts);
        assertServerErrors(activity, join, fields, layouts);
        // On this screen the wrong-password answer also comes as a toast, left over from the last
        // server case.
        assertEquals(activity.getString(R.string.hint_error_wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Five quick taps on the version switch the environment, five more switch it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String[] toasts = {activity.getString(R.string.test_env), activity.getString(R.string.release_env)};
        // The first five taps must show the test environment toast, the next five the release one.
        for (String toast : toasts) {
            for (int i = 0; i < 5; i++) {
                activity.findViewById(R.id.tv_version_info).performClick();
            }
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // SAAS_SERVER_URL is a static field, so the test checks that it is back on the release
        // domain before it ends.
        assertEquals("https://" + Business.RELEASE_SAAS_DOMAIN + "/saas/v1", Business.SAAS_SERVER_URL);
    }

    @Test
    public void fastJoinFormErrors() {
        initClassroom();
        FastJoinClassActivity activity = Robolectric.buildActivity(FastJoinClassActivity.class).setup().get();
        View login = activity.findViewById(R.id.btn_login);
        int[] fields = {R.id.et_company_id, R.id.et_class_id, R.id.et_user_id, R.id.et_password};
        // This form's company layout is etCompanyLayout rather than etEnterpriseIdLayout; the
        // shared helpers only see the arrays.
        int[] layouts = {R.id.etCompanyLayout, R.id.etClassIdLayout, R.id.etUserIdLayout, R.id.etPasswordLayout};

        assertLocalErrors(activity, login, fields, layouts);
        assertServerErrors(activity, login, fields, layouts);
        // Unlike the enter form, no toast is checked here, only that no screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Empty or malformed fields, in order: each shows its error and nothing is sent. */
    private void assertLocalErrors(Activity activity, View button, int[] fields, int[] layouts) {
        // Seven rows in the order the form checks them: everything empty, class id empty, a class
        // id with a letter, user id empty, password empty, an oversized company id, and a class id
        // of twenty nines, past Long.MAX_VALUE.
        String[][] local = {{"", "", "", ""}, {"3001", "", "", ""}, {"3001", "10a1", "", ""},
                {"3001", "1001001", "", ""}, {"3001", "1001001", "student_zhang", ""},
                {"99999999999", "1001001", "student_zhang", "student123"},
                {"3001", "99999999999999999999", "student_zhang", "student123"}};
        // localLayouts[i] is the layout index for row i; row 2 ("10a1") maps to 1, the class id
        // layout, with hint_error_number_class_id.
        int[] localLayouts = {0, 1, 1, 2, 3, 0, 1};
        int[] localErrors = {R.string.hint_error_agency_id, R.string.hint_error_class_id,
                R.string.hint_error_number_class_id, R.string.hint_error_user_id, R.string.hint_error_user_password,
                R.string.hint_error_wrong_company_id, R.string.hint_error_wrong_number_class_id};
        for (int i = 0; i < local.length; i++) {
            fill(activity, fields, local[i]);
            button.performClick();
            assertEquals(activity.getString(localErrors[i]), error(activity, layouts[localLayouts[i]]));
        }
        // Every local error stopped before a request, so the server log is still empty.
        assertTrue(server.getRequests().isEmpty());
    }

    /** The server's answers: no such agency, no such user, a wrong password. */
    private void assertServerErrors(Activity activity, View submit, int[] fields, int[] layouts) {
        // Each row differs from a good sign-in in one field: agency 9999, user nobody, or password
        // wrong.
        String[][] wrong = {{"9999", "1001001", "student_zhang", "student123"},
                {"3001", "1001001", "nobody", "student123"}, {"3001", "1001001", "student_zhang", "wrong"}};
        // The agency error goes to layout 0, the user error to 2 and the password error to 3;
        // layout 1, the class id, is not expected to change here.
        int[] wrongLayouts = {0, 2, 3};
        int[] answers = {R.string.hint_error_agency_not_exist, R.string.hint_error_user_not_exist,
                R.string.hint_error_wrong_password};
        for (int i = 0; i < wrong.length; i++) {
            fill(activity, fields, wrong[i]);
            submit.performClick();
            String expected = activity.getString(answers[i]);
            // Copied into locals so the lambda captures effectively final values.
            int layout = layouts[wrongLayouts[i]];
            waitUntil(() -> expected.equals(error(activity, layout)));
        }
    }

    /**
     * A process that a link starts: Android creates the provider (ServerTestCase has), then the
     * application, then the link's screen. Robolectric made the application before the test could
     * store the consent, so its onCreate runs again here, with no ClassroomManager from earlier tests.
     */
    private static void startProcess(boolean consent) {
        // Clearing the static INSTANCE leaves no manager from earlier tests, as in a process that
        // has just started.
        ReflectionHelpers.setStaticField(ClassroomManager.class, "INSTANCE", null);
        // commit() writes synchronously, so the onCreate call below already reads the stored
        // consent; prefs() comes from ServerTestCase.
        prefs().edit().putBoolean("confirm", consent).commit();
        // Runs onCreate again on the same application object, this time after the consent has been
        // stored.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The link as a browser sends it, after checking that the manifest gives it to the screen. */
    private static Intent link(String uri, Class<? extends Activity> screen) {
        // ACTION_VIEW with CATEGORY_BROWSABLE matches only activities whose intent filters accept
        // links from a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<String> found = new ArrayList<>();
        for (ResolveInfo info : SaaSInitProvider.context.getPackageManager().queryIntentActivities(intent, 0)) {
            found.add(info.activityInfo.name);
        }
        // The failure message lists every activity that did match, showing which one claimed the
        // link instead.
        assertTrue(found.toString(), found.contains(screen.getName()));
        // Then pinned to the screen, so building the activity does not depend on the order of the
        // resolved list.
        return intent.setClassName(SaaSInitProvider.context, screen.getName());
    }

    /** The class screen started by a sign-in enters the class with the signed-in values. */
    private void enters(Intent intent) {
        // The extras must already carry class 1001001 and student_zhang before the class screen is
        // built.
        assertStarted(InClassActivity.class, intent);
        Bundle extras = intent.getExtras();
        assertEquals(1001001L, extras.getLong("class_id"));
        assertEquals("student_zhang", extras.getString("user_id"));
        int heartbeats = server.getRequests("/saas/v1/report_heartbeat").size();
        // Building InClassActivity from the intent joins the class, and a new heartbeat request is
        // the sign that it did.
        Robolectric.buildActivity(InClassActivity.class, intent).setup();
        waitUntil(() -> server.getRequests("/saas/v1/report_heartbeat").size() > heartbeats);
        assertEquals(1400000001, ClassroomManager.getInstance().getConfig().getSdkAppId());
    }

    private static void fill(Activity activity, int[] fields, String[] values) {
        // fields and values have the same length; each field gets its value, and "" clears it.
        for (int i = 0; i < fields.length; i++) {
            setText(activity, fields[i], values[i]);
        }
    }

    private static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String error(Activity activity, int layout) {
        // String.valueOf turns a missing error into "null", so an expected message never matches a
        // field that shows no error.
        return String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError());
    }
}
