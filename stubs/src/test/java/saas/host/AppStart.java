package saas.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tencent.classroom.R;
import com.tencent.classroom.app.activities.LoginActivity;
import com.tencent.classroom.app.activities.SplashActivity;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.SaaSInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import saas.server.SaasServer;

/**
 * The start: the app as its users start it, with Robolectric as the Android host. Runs the
 * replacement SaaS server on stubs/seed.json, points the app at it, launches SplashActivity,
 * accepts the consent and shows the login screen; each screen shown is written to target/ as a PNG.
 *
 * <p>mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (SaasServer server = new SaasServer(new File("stubs/seed.json")).start()) {
            SaasServer.trustInThisJvm();
            // LoginActivity's Business.setServerEnv("saas") picks this domain up.
            Business.RELEASE_SAAS_DOMAIN = "127.0.0.1:" + server.getPort();
            System.out.println("SaaS server: " + server.getSaasUrl());

            // Android creates the provider before any activity.
            Robolectric.setupContentProvider(SaaSInitProvider.class);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            screenshot(splash.getWindow().getDecorView(), consent.getWindow().getDecorView(), "01-consent.png");

            consent.findViewById(R.id.btn_ok).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                throw new IllegalStateException("the splash did not open LoginActivity: " + next);
            }

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(login.getWindow().getDecorView(), null, "02-login.png");
        }
    }

    /**
     * Draws the activity's window and, centred on it, a dialog's window, as the screen shows them.
     */
    private static void screenshot(View activity, View dialog, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(activity.getWidth(), activity.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activity.draw(canvas);
        if (dialog != null) {
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((activity.getWidth() - dialog.getWidth()) / 2f,
                    (activity.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
