/*
 * Checks the splash screen's consent dialog under Robolectric. Agreeing saves the confirm flag in
 * prefs() and opens LoginActivity after a delay, while refusing finishes the app with nothing
 * started and nothing saved. The two links in the message open WebViewActivity on their pages.
 * Time is moved forward by idling the main looper for set durations, so the delays are checked
 * without real waiting.
 */
package com.tencent.classroom.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.classroom.R;
import com.tencent.classroom.app.config.ConstantDefine;
import com.tencent.ticsaas.testing.ServerTestCase;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestCase {

    @Test
    public void agreeStoresConsentAndOpensLogin() {
        // setup() runs the lifecycle up to resume, by which time the consent dialog is showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs().getBoolean("confirm", false));
        assertFalse(consent.isShowing());
        // After agreeing, one second of looper time is enough for LoginActivity to be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertStarted(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // The next launch asks no more and goes on after 3 s.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Still one shown dialog: the second launch added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Without the dialog, the launch waits 3000 ms before moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertStarted(LoginActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void disagreeClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        assertTrue(splash.isFinishing());
        // Idling past the 3 s mark proves that a refusal never leads on to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs().getBoolean("confirm", false));
    }

    @Test
    public void consentLinksOpenTheProtocolPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_dialog_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are sorted by where they start, so index i lines up with titles[i] and
        // urls[i].
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] titles = {"《服务协议》", "《隐私政策》"};
        String[] urls = {ConstantDefine.URL_SERVICE, ConstantDefine.URL_PRIVACY};
        assertEquals(2, links.length);

        for (int i = 0; i < links.length; i++) {
            int start = text.getSpanStart(links[i]);
            int end = text.getSpanEnd(links[i]);
            assertEquals(titles[i], text.subSequence(start, end).toString());
            // Each link looks like one.
            assertEquals(1, text.getSpans(start, end, UnderlineSpan.class).length);

            // Calling onClick directly stands in for a tap on the link.
            links[i].onClick(message);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertStarted(WebViewActivity.class, intent);
            assertEquals(urls[i], intent.getStringExtra("webUrl"));
            // Building WebViewActivity from that intent checks that it loads the URL it was given.
            WebView page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()
                    .findViewById(R.id.web_view);
            assertEquals(urls[i], shadowOf(page).getLastLoadedUrl());
        }
    }

    static void assertStarted(Class<?> activity, Intent intent) {
        // The intent must be non-null and carry an explicit component, or getComponent() fails
        // here.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

}
