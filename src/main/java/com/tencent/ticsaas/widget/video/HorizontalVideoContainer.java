/*
 * Lays out live video tiles in one horizontal row, with the teacher's tile, matched by user id
 * against the classroom config, in its own group and every other user appended to a student group
 * with a gap. Each measure pass derives the tile width from the available height times 4/3, sizes
 * the teacher group to fit one tile plus its padding, and resizes existing tiles when the width
 * changes. Volume updates reach a tile only when that user's audio is allowed.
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

/**
 * 横向视频容器
 */
public class HorizontalVideoContainer extends LinearLayout implements LivingVideoView {
    /**
     * log tag
     */
    final String TAG = getClass().getSimpleName();
    /**
     * 视频宽高比
     */
    final float SIZE_RATIO = 4 / 3.f;
    /**
     * 老师容器
     */
    private ViewGroup teacherContainer;
    /**
     * 学生容器
     */
    private ViewGroup studentContainer;
    /**
     * 间距
     */
    private int padding;
    /**
     * 尺寸
     */
    private int subViewWidth;

    /**
     * 视频布局构造函数
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr flag
     */
    public HorizontalVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated before attributes are read so the two groups exist for every later call.
        LayoutInflater.from(context).inflate(R.layout.hsv_living_video_container, this);
        teacherContainer = findViewById(R.id.ll_teacher_video_container);
        studentContainer = findViewById(R.id.ll_student_video_container);
        //获取自定义属性和默认值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoContainer);
        // Right margin added after each student tile; 0 when the attribute is absent.
        padding = (int) ta.getDimension(R.styleable.VideoContainer_ItemPadding, 0);
        ta.recycle();
    }

    public HorizontalVideoContainer(Context context) {
        this(context, null);
    }

    public HorizontalVideoContainer(Context context, AttributeSet attrs) {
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

        // The width is derived from the height: height minus the teacher container's vertical
        // padding, times 4/3. E.g. 240 − 2×6 = 228 → 304.
        int teacherContainerHeight = MeasureSpec.getSize(heightMeasureSpec) -
                (teacherContainer.getPaddingTop() + teacherContainer.getPaddingBottom());
        int lastWidth = subViewWidth;
        subViewWidth = (int) (teacherContainerHeight * SIZE_RATIO);
        // Runs on every pass, not just when the width changes, so the teacher group always tracks
        // the current tile width.
        updateTeacherContainerLayoutParams();
        // Tiles added before the first pass, or sized for another height, take the new width.
        if (subViewWidth != lastWidth) {
            for (ViewGroup container : new ViewGroup[]{teacherContainer, studentContainer}) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    // Only widths are rewritten; heights stay MATCH_PARENT from addSubView.
                    container.getChildAt(i).getLayoutParams().width = subViewWidth;
                }
            }
            // Measured again so the new widths apply in this pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 解绑清除控件
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only student tiles are cleared; the teacher's tile stays in its group, and
        // removeAllViewsInLayout requests no layout.
        studentContainer.removeAllViewsInLayout();
    }

    /**
     * 设置老师容器布局尺寸
     */
    private void updateTeacherContainerLayoutParams() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) teacherContainer.getLayoutParams();
        // E.g. a tile width of 304 with 6+6 horizontal padding makes the teacher group 316 wide.
        params.width = subViewWidth + teacherContainer.getPaddingLeft() +
                teacherContainer.getPaddingRight();
        params.height = LayoutParams.MATCH_PARENT;
        // setLayoutParams also requests a new layout of the teacher group.
        teacherContainer.setLayoutParams(params);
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
        // A tile already attached elsewhere is detached first, since a view can have only one
        // parent.
        if (subVideoView.getParent() != null) {
            ((ViewGroup) subVideoView.getParent()).removeView(subVideoView);
        }

        // Width is 0 before the first measure pass; onMeasure widens such tiles once the height is
        // known.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(subViewWidth, LayoutParams.MATCH_PARENT);
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        // The teacher goes to index 0 without margin; others are appended at the end with the gap.
        if (subVideoView.getUserId().equals(teacherId)) {
            teacherContainer.addView(subVideoView, 0, params);
            teacherContainer.requestLayout();
            Logger.i(TAG, "addSubView teacherContainer: " + subVideoView.getUserId() +
                    ", subViewWidth : " + subViewWidth);
        } else {
            params.rightMargin = padding;
            studentContainer.addView(subVideoView, studentContainer.getChildCount(), params);
            studentContainer.requestLayout();
            Logger.i(TAG, "addSubView studentContainer: " + subVideoView.getUserId() +
                    ", subViewWidth : " + subViewWidth + ", child index = " + position);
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
        // The teacher's tile is never removed here.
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
        // Teacher and student groups are updated separately with the same rules.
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
            // Users absent from the map keep the volume their tile last showed.
            if (!volumeMap.containsKey(userId)) {
                continue;
            }
            Integer volume = volumeMap.get(userId);
            // -1 is sent for a null volume entry, for the teacher when teacher audio is
            // unavailable, and for a student with no permission entry or getMic() other than 1.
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
                // Looked up on each update, so the mic permission current at that moment decides.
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
