/*
 * Base activity that hides the title bar and asks for microphone, camera, phone state and storage
 * permissions at creation. It also mirrors log lines into an optional on-screen TextView. The
 * logging helpers can be called from any thread: they write to Logger at once and post the
 * TextView update to the UI thread.
 */
package com.tencent.ticsaas.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    static final int REQUEST_CODE = 1;
    String logMsg = "";
    /**
     * Subclasses assign this view. While it is null, addLog does nothing and messages go only to
     * Logger.
     */
    public TextView tvLog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is set, and this runs ahead of
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        super.onCreate(savedInstanceState);
    }

    private void checkDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float ds = dm.density;
        String densityString = Utils.getDeviceDensityString(this);
        Logger.i(TAG, "checkDensity: densityString = " + densityString + ", density = " + ds);
    }

    /**
     * The second parameter hides the logMsg field. The parameter is what gets logged and shown,
     * and addLog still appends it to the field.
     */
    protected void postLog(String msg, String logMsg) {
        Logger.i(TAG, logMsg);
        runOnUiThread(() -> addLog(logMsg));
    }

    protected void postToast(String msg) {
        postToast(msg, false);
    }

    /**
     * Logs on the caller's thread. Then, on the UI thread, it shows a short toast if asked and
     * appends the message to tvLog.
     */
    protected void postToast(String msg, boolean showToast) {
        Logger.i(TAG, msg);
        runOnUiThread(() -> {
            if (showToast) {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            addLog(msg);
        });
    }

    protected void addLog(String message) {
        if (tvLog == null) {
            return;
        }
        logMsg += "\r\n" + message;
        tvLog.setText(logMsg + "\r\n");

        // Scrolls so the last line stays visible. Example: 20 lines of 40 px give 800 px of
        // content, so a 600 px view scrolls to y = 200.
        int contentHeight = tvLog.getLineCount() * tvLog.getLineHeight();
        if (contentHeight > tvLog.getHeight()) {
            tvLog.scrollTo(0, contentHeight - tvLog.getHeight());
        }
    }

    protected void checkPermissions(String[] permissions) {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> unGrantedPermission = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions) {
            if (checkPermissionGranted(permission)) {
                unGrantedPermission.remove(permission);
            }
        }
        Logger.i(TAG, "checkPermissions: " + unGrantedPermission);
        // Only permissions that are still missing are requested; when all are granted, no dialog
        // appears.
        if (unGrantedPermission.size() < 1) {
            return;
        }

        ActivityCompat.requestPermissions(this, unGrantedPermission.toArray(new String[0]), REQUEST_CODE);
    }

    private boolean checkPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //判断权限是否以拒绝但未勾选不再提醒
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        postToast(permissions[i] + " 权限未申请");
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public boolean isTablet() {
        // Masks out the screen size bits, so both large and extra-large screens count as tablets.
        return ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

}
