/*
 * Shows the splash screen and makes entry to LoginActivity depend on a one-time service agreement.
 * onCreate reads a "confirm" flag from the "saas_info_login" preferences. If the flag is set, the
 * app initializes ClassroomManager and Bugly and opens the login screen after three seconds;
 * otherwise it shows ServiceConfirmDialog. Accepting stores the flag and launches after one
 * second. Cancelling closes the activity without initializing anything.
 */
package com.tencent.classroom.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.classroom.R;
import com.tencent.classroom.app.widgets.ServiceConfirmDialog;
import com.tencent.ticsaas.classroom.ClassroomManager;

import me.jessyan.autosize.internal.CustomAdapt;

public class SplashActivity extends AppCompatActivity implements CustomAdapt {

    private ServiceConfirmDialog serviceConfirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences preferences = getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        boolean isConfirmed = preferences.getBoolean("confirm", false);
        if (!isConfirmed) {
            showConfirmDialog();
        } else {
            launchLoginActivity(3000);
        }
    }

    private void launchLoginActivity(int delayMillis) {
        init();
        // The Handler is created in onCreate or in a dialog callback, so it posts to the main
        // looper. finish removes the splash so that Back from the login screen does not return
        // here.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }, delayMillis);
    }

    private void init() {
        ClassroomManager.getInstance().init();
        initBugly();
    }

    private void initBugly() {
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Beta.checkAppUpgrade(false, false);
    }

    private void showConfirmDialog() {
        // The dialog and its listener are built once and reused if showConfirmDialog is called
        // again before a dismissal.
        if (serviceConfirmDialog == null) {
            serviceConfirmDialog = new ServiceConfirmDialog(this);
            serviceConfirmDialog.setOnConfirmListener(new ServiceConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmClick() {
                    onAccept();
                }

                @Override
                public void onCancelClick() {
                    onDeny();
                }
            });
        }
        serviceConfirmDialog.show();
    }

    private void onAccept() {
        SharedPreferences preferences = getSharedPreferences("saas_info_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("confirm", true);
        // apply writes asynchronously. The flag is read only in onCreate, so a delayed write does
        // not affect the launch already under way.
        editor.apply();

        dismissServiceDialog();

        launchLoginActivity(1000);
    }

    private void dismissServiceDialog() {
        if (serviceConfirmDialog != null && serviceConfirmDialog.isShowing()) {
            serviceConfirmDialog.dismiss();
            // Clearing the reference makes a later showConfirmDialog build a new dialog.
            serviceConfirmDialog = null;
        }
    }

    private void onDeny() {
        dismissServiceDialog();
        finish();
    }

    /**
     * AutoSize scales this screen by height, treating the screen height as 667 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
