/*
 * Stacks live-class video tiles in one vertical column, with the teacher first and students below,
 * each tile full width and three quarters of that width tall. onMeasure works out that height from
 * the measured width and writes it into every tile's params, and addSubView gives new tiles the
 * same stored height. Removal skips the teacher tile, and volume updates mute tiles whose user
 * lacks audio rights. This container reports no teacher view and does not keep a switch listener.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.trtc.LiveVideoViewSwitchListener;
import com.tencent.ticsaas.core.trtc.LivingVideoView;

import java.util.Map;

public class VerticalVideoContainer extends LinearLayout implements LivingVideoView {

    static final String TAG = "VerticalVideoContainer";
    /**
     * The single column inside the inflated layout; every tile goes here.
     */
    private ViewGroup container;
    /**
     * Vertical gap placed above each student tile, taken from the ItemPadding attribute, or 0 when
     * it is unset.
     */
    private int padding;
    final float SIZE_RATIO = 4.0f / 3;
    /**
     * Height of every tile; stays 0 until the first measure pass.
     */
    private int subViewHeight;

    public VerticalVideoContainer(Context context) {
        this(context, null);
    }

    public VerticalVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.vertical_living_video_container, this);
        container = findViewById(R.id.ll_teacher_video_container);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VideoContainer);
        padding = (int)array.getDimension(R.styleable.VideoContainer_ItemPadding, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Example: w=640 with 20 px padding on each side gives (640-40)/(4/3)=450.
        int height = (int)((w - (container.getPaddingLeft() + container.getPaddingRight())) / SIZE_RATIO);
        // Tiles added before the first pass, or sized for another width, take the new height.
        if (height != subViewHeight) {
            subViewHeight = height;
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).getLayoutParams().height = subViewHeight;
            }
            // Measure again so the children pick up the heights written after the first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public SubVideoView getTeacherVideoView() {
        // This layout never reports a teacher view, so callers always get null.
        return null;
    }

    @Override
    public void addSubView(SubVideoView video) {
        Logger.i(TAG, "::addSubView: " + video.getUserId());
        addSubView(video, container.getChildCount());
    }

    /**
     * 添加VideoView
     * @param videoView
     */
    @Override
    public void addSubView(SubVideoView videoView, int position) {
        Logger.i(TAG, "addSubView: " + videoView.getUserId() + ", subViewHeight : " + subViewHeight);
        // A view can have only one parent, so a tile still attached elsewhere is detached before
        // addView.
        if (videoView.getParent() != null) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            parent.removeView(videoView);
        }
        // Every tile is full width and subViewHeight tall. subViewHeight stays 0 until the first
        // measure pass, which then sets it on the tiles.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, subViewHeight);
        // 教师放在最上面
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        if (videoView.getUserId().equals(teacherId)) {
            // Index 0 keeps the teacher above all students, even when the teacher tile is added
            // after them.
            container.addView(videoView, 0, layoutParams);
            Logger.i(TAG, "addSubView teacherContainer: " + videoView.getUserId() + ", subViewHeight : " + subViewHeight);
        } else {
            // Students get the item padding as a gap above them; the teacher tile at the top gets
            // none.
            layoutParams.topMargin = padding;
            container.addView(videoView, layoutParams);
            Logger.i(TAG, "addSubView studentContainer: " + videoView.getUserId() + ", subViewHeight : " + subViewHeight + ", child index = " + position);
        }
        // Asks for a new layout so the added tile is measured; onMeasure rewrites the heights only
        // if the width has changed.
        container.requestLayout();
    }

    /**
     * 移除多人渲染的子View
     * @param videoView
     */
    @Override
    public void removeSubView(SubVideoView videoView) {
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        // The teacher tile is never removed here; any other tile is removed from the column.
        if (teacherId.equals(videoView.getUserId())) {
            Logger.i(TAG, "removeSubView: not allow to remove teacher video view : " + videoView.getUserId());
            return;
        }
        container.removeView(videoView);
    }

    /**
     * 根据音量信息更新视频View
     * @param soundLevelMap 音量信息，videoView的userId为键
     * @param localVolume 本地用户音量信息
     */
    @Override
    public void onUserVoiceVolume(Map<String, Integer> soundLevelMap, int localVolume) {
        onUserVoiceVolume(container, soundLevelMap);
    }

    @Override
    public void setLiveVideoViewSwitchListener(LiveVideoViewSwitchListener listener) {
    }

    private void onUserVoiceVolume(ViewGroup container, Map<String, Integer> soundLevelMap) {
        // A null map leaves every tile unchanged.
        if (soundLevelMap == null || container == null) {
            return;
        }
        Map<String, PermissionInfo> permissionInfoMap = ClassroomManager.getInstance().getLiveVideoManager().getPermissionInfoMap();
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        for (int i = 0; i < container.getChildCount(); i++) {
            View video = container.getChildAt(i);
            if (video instanceof SubVideoView) {
                SubVideoView videoView = (SubVideoView)video;
                String userId = videoView.getUserId();
                // Tiles whose user id is absent from the map keep their current display.
                if (soundLevelMap.containsKey(userId)) {
                    Integer volume = soundLevelMap.get(userId);
                    // -1 is sent for a null level, for the teacher while teacher audio is not
                    // available, and for a student with no permission entry or a mic value other
                    // than 1; otherwise the level is shown.
                    if (volume == null) {
                        videoView.setVolumeInfo(-1);
                    } else if (userId.equals(teacherId)) {
                        if (ClassroomManager.getInstance().getLiveVideoManager().isTeacherAudioAvailable()) {
                            videoView.setVolumeInfo(volume);
                        } else {
                            videoView.setVolumeInfo(-1);
                        }
                    } else {
                        PermissionInfo permissionInfo = permissionInfoMap.get(userId);
                        if (permissionInfo == null || permissionInfo.getMic() != 1) {
                            videoView.setVolumeInfo(-1);
                        } else {
                            videoView.setVolumeInfo(volume);
                        }
                    }
                }
            }
        }
    }

}
