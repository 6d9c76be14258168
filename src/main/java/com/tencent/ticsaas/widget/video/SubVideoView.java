/*
 * Abstract base class for draggable video tiles, each tied to one user id. It holds the video
 * view, status bar and permission info that subclasses fill in. It routes user ids to the video
 * view and sets equality and hashing by user id alone.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.widget.courseware.DraggableWidget;

public abstract class SubVideoView extends DraggableWidget {
    /**
     * Uses the runtime subclass name, so log lines show which kind of tile wrote them.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * The tile's identity: equals, hashCode and setPermissionInfo all compare against this value.
     */
    protected String userId = "";
    /**
     * Filled in by subclasses, which is why onVideoUnavailable and setUserId check for null first.
     */
    TXCloudVideoView txCloudVideoView;
    UserStatusBar userStatusBar;
    PermissionInfo permissionInfo;


    public SubVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onVideoUnavailable() {
        if (txCloudVideoView != null) {
            txCloudVideoView.removeVideoView();
        }
    }

    /**
     * Info for any other user is ignored, so each tile keeps only its own member's permissions.
     */
    public void setPermissionInfo(PermissionInfo permissionInfo) {
        if (!userId.equals(permissionInfo.getUserId())) {
            return;
        }

        this.permissionInfo = permissionInfo;
        this.userId = permissionInfo.getUserId();
        this.txCloudVideoView.setUserId(permissionInfo.getUserId());

        Log.i(TAG, "setPermissionInfo: " + permissionInfo.toString());
    }

    public void setUserId(String userId) {
        this.userId = userId;
        if (txCloudVideoView != null) {
            txCloudVideoView.setUserId(userId);
        }
        Logger.i(TAG, "setUserId: " + userId);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * On the logged-in user's own tile, the volume shows only while ClassSetting says the mic is
     * on. Other members' volumes are always shown.
     */
    public void setVolumeInfo(int volume) {
        if (ClassroomManager.getInstance().getConfig().getUserId().equals(userId)) {
            if (ClassSetting.getInstance().isMic()) {
                userStatusBar.updateVolumeInfo(volume);
            }
        } else {
            userStatusBar.updateVolumeInfo(volume);
        }
    }

    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    public UserStatusBar getUserStatusBar() {
        return userStatusBar;
    }

    public void disableStatusBar() {
        userStatusBar.setVisibility(GONE);
    }



    /**
     * Two tiles for the same user are equal even if they are different views. hashCode matches
     * this, so hash-based collections hold at most one tile per user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubVideoView)) {
            return false;
        }

        SubVideoView that = (SubVideoView) o;
        return userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseSubVideoView{");
        sb.append("userId='").append(userId).append('\'');
        sb.append('}');
        return sb.toString();
    }



    /**
     * Stored by setDoubleClickListener. A subclass that declares its own field with this name
     * keeps its listener there instead.
     */
    DoubleClickListener doubleClickListener;

    public interface DoubleClickListener {
        void onDoubleClick(SubVideoView view);
    }

    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }
}
