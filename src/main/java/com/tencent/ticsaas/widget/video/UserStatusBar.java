/*
 * Shows a member's name text and a volume level for a video tile, using a layout inflated in its
 * constructor. Callers set the name through setUserInfo and the level through updateVolumeInfo,
 * which passes it straight to the VolumeWidget.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

public class UserStatusBar extends RelativeLayout {
    private VolumeWidget volumeWidget;
    private TextView tvUserInfo;

    public UserStatusBar(Context context) {
        this(context, null);
    }

    public UserStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both child views come from this layout, so it must be inflated before either is looked
        // up.
        LayoutInflater.from(context).inflate(R.layout.sub_video_user_status_layout, this);

        volumeWidget = findViewById(R.id.volume_widget);
        tvUserInfo = findViewById(R.id.tv_user_id);
    }

    public void setUserInfo(final String info) {
        tvUserInfo.setText(info);
    }

    public void updateVolumeInfo(int volume) {
        volumeWidget.setVolume(volume);
    }

}
