/*
 * Lays out live video tiles in either a vertical column or a horizontal strip, chosen by an XML
 * orientation attribute, and keeps each tile sized by a 4/3 ratio derived from the measured
 * container. The teacher's tile, matched by user id against the classroom config, goes first in
 * the teacher group; other users are appended to the student group with a gap. In vertical mode
 * both groups are the same view. Tiles are resized whenever a measure pass yields a new size, and
 * volume updates are shown on a tile only when that user's audio is allowed.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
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

/**
 * 基础布局
 */
public class BaseVideoContainer extends LinearLayout implements LivingVideoView {
    /**
     * log tag
     */
    final String TAG = getClass().getSimpleName();
    /**
     * 横向布局
     */
    protected static final String ORIENTATION_HORIZONTAL = "horizontal";
    /**
     * 纵向布局
     */
    protected static final String ORIENTATION_VERTICAL = "vertical";
    /**
     * 视频宽高比
     */
    final float SIZE_RATIO = 4 / 3.f;
    protected ViewGroup teacherContainer;
    /**
     * Same object as teacherContainer when orientation is vertical, so code that walks both groups
     * visits it twice.
     */
    protected ViewGroup studentContainer;
    /**
     * 间距
     */
    protected int padding;
    /**
     * 尺寸
     */
    protected int subViewSize;
    /**
     * 方向，true 为纵向
     */
    protected boolean orientation;

    /**
     * 视频布局构造函数
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr flag
     */
    public BaseVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性和默认值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoContainer);
        // Gap placed before (vertical) or after (horizontal) each student tile; 0 when the
        // attribute is absent.
        padding = (int) ta.getDimension(R.styleable.VideoContainer_ItemPadding, 0);

        String orientationType = ta.getString(R.styleable.VideoContainer_orientation);
        // Only the exact string "vertical" selects vertical mode; a missing or other value gives
        // horizontal.
        orientation = ORIENTATION_VERTICAL.equals(orientationType);
        ta.recycle();

        if (orientation) {
            LayoutInflater.from(context).inflate(R.layout.vertical_living_video_container, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.hsv_living_video_container, this);
        }
        teacherContainer = findViewById(R.id.ll_teacher_video_container);
        // The vertical layout has one group for all tiles, so students share the teacher's
        // container.
        studentContainer = orientation ? teacherContainer : findViewById(R.id.ll_student_video_container);
    }

    public BaseVideoContainer(Context context) {
        this(context, null);
    }

    public BaseVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置视频尺寸大小
     *
     * @param widthMeasureSpec  int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i(TAG, "onMeasure: " + orientation);
        // subViewSize stays 0 until the first measure pass. Tiles added earlier, or sized for
        // another container size, are given the new size below.
        int lastSize = subViewSize;
        if (orientation) {
            int teacherContainerWidth = MeasureSpec.getSize(widthMeasureSpec) -
                    (teacherContainer.getPaddingLeft() + teacherContainer.getPaddingRight());
            // Vertical: tile height = inner width ÷ 4/3; e.g. width 400 with 8+8 padding gives 384
            // → 288.
            subViewSize = (int) (teacherContainerWidth / SIZE_RATIO);
        } else {
            int teacherContainerHeight = MeasureSpec.getSize(heightMeasureSpec) -
                    (teacherContainer.getPaddingTop() + teacherContainer.getPaddingBottom());
            // Horizontal: tile width = inner height × 4/3; e.g. height 180 with no padding gives
            // 240.
            subViewSize = (int) (teacherContainerHeight * SIZE_RATIO);
        }
        Log.i(TAG, "onMeasure: subViewSize = " + subViewSize);
        // Only the dimension along the layout axis is rewritten; the other stays MATCH_PARENT from
        // addSubView.
        if (subViewSize != lastSize) {
            for (ViewGroup container : new ViewGroup[]{teacherContainer, studentContainer}) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    ViewGroup.LayoutParams params = container.getChildAt(i).getLayoutParams();
                    if (orientation) {
                        params.height = subViewSize;
                    } else {
                        params.width = subViewSize;
                    }
                }
            }
            // Measured again so the rewritten layout params take effect in this pass instead of
            // the next.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 解绑清除控件
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeAllViewsInLayout skips the layout request; in vertical mode this group also holds
        // the teacher's tile.
        studentContainer.removeAllViewsInLayout();
    }

    /**
     * 添加视频view
     *
     * @param subVideoView 视频view
     */
    @Override
    public void addSubView(SubVideoView subVideoView) {
        Logger.i(TAG, "addSubView: " + subVideoView.getUserId());
        addSubView(subVideoView, studentContainer.getChildCount());
    }

    /**
     * 添加视频view
     *
     * @param subVideoView 视频view
     * @param position     插入位置
     */
    @Override
    public void addSubView(SubVideoView subVideoView, int position) {
        // A tile already shown elsewhere is detached first, since a view can have only one parent.
        if (subVideoView.getParent() != null) {
            ((ViewGroup) subVideoView.getParent()).removeView(subVideoView);
        }
        // Before the first measure pass subViewSize is 0, so the tile starts with zero length
        // until onMeasure resizes it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                orientation ? LayoutParams.MATCH_PARENT : subViewSize,
                orientation ? subViewSize : LayoutParams.MATCH_PARENT);
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        // The teacher goes to index 0 with no margin; every other user is appended with the
        // padding gap.
        if (subVideoView.getUserId().equals(teacherId)) {
            teacherContainer.addView(subVideoView, 0, params);
            teacherContainer.requestLayout();
            Logger.i(TAG, "addSubView teacherContainer: " + subVideoView.getUserId() +
                    ", subViewSize : " + subViewSize);
        } else {
            if (orientation) {
                params.topMargin = padding;
            } else {
                params.rightMargin = padding;
            }
            studentContainer.addView(subVideoView, params);
            studentContainer.requestLayout();
            Logger.i(TAG, "addSubView studentContainer: " + subVideoView.getUserId() +
                    ", subViewSize : " + subViewSize + ", child index = " + position);
        }
    }

    @Override
    public SubVideoView getTeacherVideoView() {
        return null;
    }

    @Override
    public void removeSubView(SubVideoView subVideoView) {
        Logger.e(TAG, "removeSubView: " + subVideoView.getUserId());
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        // The teacher's tile is never removed here; only student tiles are.
        if (teacherId.equals(subVideoView.getUserId())) {
            Logger.i(TAG, "removeSubView: not allow to remove teacher video view : " +
                    subVideoView.getUserId());
            return;
        }
        studentContainer.removeView(subVideoView);
    }

    @Override
    public void setLiveVideoViewSwitchListener(LiveVideoViewSwitchListener listener) {

    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap, int totalVolume) {
        // Both groups are walked; in vertical mode they are the same group, so each tile is set
        // twice with the same value.
        onUserVoiceVolume(teacherContainer, volumeMap);
        onUserVoiceVolume(studentContainer, volumeMap);
    }

    private void onUserVoiceVolume(ViewGroup container, Map<String, Integer> volumeMap) {
        if (volumeMap == null || container == null) {
            return;
        }

        Map<String, PermissionInfo> permissionInfoMap =
                ClassroomManager.getInstance().getLiveVideoManager().getPermissionInfoMap();
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (!(child instanceof SubVideoView)) {
                continue;
            }
            SubVideoView subVideoView = (SubVideoView) child;
            String userId = subVideoView.getUserId();
            // Users absent from the map keep whatever volume their tile last showed.
            if (!volumeMap.containsKey(userId)) {
                continue;
            }
            Integer volume = volumeMap.get(userId);
            // -1 is passed when the map holds null for a user, when teacher audio is unavailable,
            // or when a student has no permission entry or getMic() other than 1.
            if (null == volume) {
                subVideoView.setVolumeInfo(-1);
                continue;
            }
            if (userId.equals(teacherId)) {
                if (ClassroomManager.getInstance().getLiveVideoManager().isTeacherAudioAvailable()) {
                    subVideoView.setVolumeInfo(volume);
                } else {
                    subVideoView.setVolumeInfo(-1);
                }
            } else {
                PermissionInfo permissionInfo = permissionInfoMap.get(userId);
                if (permissionInfo != null && permissionInfo.getMic() == 1) {
                    subVideoView.setVolumeInfo(volume);
                } else {
                    subVideoView.setVolumeInfo(-1);
                }
            }
        }
    }
}
