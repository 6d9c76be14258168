/*
 * Starts a SaasServer before each Robolectric test from a copy of stubs/seed.json, which the
 * seed() hook may edit first, and stops it after the test. The Business settings get the server's
 * port before SaaSInitProvider is set up, so the app only ever talks to this server. The static
 * helpers drive the app against it. login() and Answer turn the app's callbacks into values a test
 * can read. waitUntil() pumps the main looper until a condition holds, and the other waiting
 * helpers build on it.
 */
package com.tencent.ticsaas.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import saas.server.SaasServer;

/**
 * Runs the replacement SaaS server on 127.0.0.1 for each test and points the app at it as a
 * setting (Business.RELEASE_SAAS_DOMAIN, then the "saas" environment), as the start does. The
 * seed is stubs/seed.json, which a test may change through {@link #seed(JSONObject)}.
 */
public abstract class ServerTestCase {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so each test writes its
     * own seed copy and stubs/seed.json is never changed.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected SaasServer server;

    @Before
    public void startServer() throws Exception {
        // The path is relative to the test JVM's working directory, so tests must run from the
        // folder that holds stubs/.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()),
                StandardCharsets.UTF_8));
        // The hook edits the parsed object before it is written out, so an override changes only
        // this test's copy.
        seed(seed);
        File file = temp.newFile("seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = new SaasServer(file).start();
        SaasServer.trustInThisJvm();
        Business.RELEASE_SAAS_DOMAIN = "127.0.0.1:" + server.getPort();
        Business.setServerEnv("saas");
        // Android creates the provider before the application; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(SaaSInitProvider.class);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Changes the seed before the server loads it. */
    protected void seed(JSONObject seed) throws Exception {
    }

    /**
     * Blocks in waitUntil until the user manager answers. On an error, data stays null, so this
     * returns null instead of throwing. If no answer comes within 10 seconds, the test fails.
     */
    protected static LoginResponse login(String userId, String password) {
        Answer<Object> login = new Answer<>();
        ClassroomManager.getInstance().getUserManager().login(userId, password, login);
        waitUntil(() -> login.done);
        return (LoginResponse) login.data;
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static SharedPreferences prefs() {
        return SaaSInitProvider.context.getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
    }

    /** ClassroomManager.init() as SplashActivity runs it after consent. */
    protected static void initClassroom() {
        ClassroomManager.getInstance().init();
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10 seconds from the first check. Each pass sleeps about 10 ms, so there
        // are at most about a thousand passes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Runs the tasks queued on the main looper, so callbacks posted there get the chance
            // to make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without failing, so the caller goes on
                // with the condition possibly still false.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more idle after the condition holds runs work that the same callback queued, such as
        // UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another, and takes its intent. */
    public static Intent startedActivity(Activity activity) {
        // peek leaves the intent queued while polling. getNext then removes it, so a second call
        // waits for the next start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** One text view's text in each row after a layout pass, sorted: answers may come in any order. */
    public static String rowTexts(RecyclerView rows, int textId) {
        // A RecyclerView binds rows only during layout, so this fixed 1080x1920 pass creates the
        // child views. Rows beyond that height are not counted.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        // Sorting removes the arrival order; for example, rows "b" and "a" give "[a, b]".
        Collections.sort(texts);
        return texts.toString();
    }

    /** A Callback that keeps its answer; wait for it with waitUntil(() -> answer.done). */
    public static class Answer<T> implements Callback<T> {
        /**
         * data and errCode are written before done, and all three are volatile, so a test thread
         * that sees done as true also sees the answer.
         */
        public volatile T data;
        public volatile int errCode;
        public volatile boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            // errCode stays 0 on success and data stays null on error; module and errMsg are
            // dropped.
            this.errCode = errCode;
            done = true;
        }
    }
}
