/*
 * Lays out live-class video tiles in two areas: a top container that holds the teacher or
 * courseware tile, and a grid below it for student tiles. onMeasure works out a tile size from the
 * width and writes it into the existing tiles' layout params. addSubView sends each tile to one of
 * the two areas by user id and sizes it from that stored size, and removeSubView reverses the
 * student sizing. A lone student fills a 2x2 grid area and shrinks to one cell once a second
 * student arrives. Double-clicking a top tile, or tapping the switch button, hands that tile to
 * the registered switch listener, whose callback puts the returned view back through addSubView.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.trtc.LiveVideoViewSwitchListener;
import com.tencent.ticsaas.core.trtc.LivingVideoView;

import java.util.Map;

public class VerticalMultiVideoContainer extends FrameLayout implements LivingVideoView, SubVideoView.DoubleClickListener {

    static final String TAG = "VerticalMultiVideoContainer";
    /**
     * Set only when a tile whose id equals the configured teacher id is added; the courseware tile
     * never sets it, and nothing in this class clears it.
     */
    private SubVideoView teacherVideoView;
    private ViewGroup teacherContainer;
    private ViewGroup studentContainer;
    /**
     * Set through setLiveVideoViewSwitchListener; while it is null, double clicks and the switch
     * button do nothing.
     */
    private LiveVideoViewSwitchListener listener;
    private int padding;
    /**
     * Width-to-height ratio of a tile: cell height is cell width divided by 4/3.
     */
    final float SIZE_RATIO = 4.0f / 3;
    /**
     * Width of one grid cell, half the usable width; stays 0 until the first measure pass.
     */
    private int subViewWidth;
    /**
     * Height of one grid cell; the top tile and a lone student use twice this value.
     */
    private int subViewHeight;

    public VerticalMultiVideoContainer(Context context) {
        this(context, null);
    }

    public VerticalMultiVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalMultiVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout supplies both containers and the switch button looked up below, so it must be
        // inflated first.
        LayoutInflater.from(context).inflate(R.layout.vertical_multi_living_video_container, this);
        teacherContainer = findViewById(R.id.ll_teacher_video_container);
        studentContainer = findViewById(R.id.ll_student_video_container);
        findViewById(R.id.tv_switch_video).setOnClickListener(this::handleVideoSwitch);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VideoContainer);
        // ItemPadding falls back to 0 when the attribute is not set.
        padding = (int)array.getDimension(R.styleable.VideoContainer_ItemPadding, 0);
        array.recycle();
    }

    private void handleVideoSwitch(View v) {
        // Only the tile at index 0 of the top container is switched; top tiles are always inserted
        // at index 0, so this is the most recently added one.
        if (teacherContainer.getChildAt(0) instanceof SubVideoView) {
            onDoubleClick((SubVideoView)teacherContainer.getChildAt(0));
        } else {
            Logger.e(TAG, "handleVideoSwitch: teacher view not added yet");
        }
    }

    /**
     * The tile sizes stay 0 until the first measure pass, so views added earlier get zero-sized
     * params; the pass then gives every tile its size again, as addSubView would.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Half of the width left after the student container's left padding, the top container's
        // right padding and 10 more pixels; e.g. w=1000 with paddings of 20 each gives
        // (1000-40-10)/2=475, and a cell height of 475/(4/3)=356.25, cut to 356.
        int width = (w - (studentContainer.getPaddingLeft() + teacherContainer.getPaddingRight()) - 10) / 2;
        // Params are rewritten only when the width changes, so repeated passes at the same width
        // skip this work.
        if (width != subViewWidth) {
            subViewWidth = width;
            subViewHeight = (int)(subViewWidth / SIZE_RATIO);
            for (int i = 0; i < teacherContainer.getChildCount(); i++) {
                // Top tiles keep their width and take two cell heights.
                teacherContainer.getChildAt(i).getLayoutParams().height = subViewHeight * 2;
            }
            // A single student spans 2x2 cells, as in handleStudentVideoLayout.
            int students = studentContainer.getChildCount();
            for (int i = 0; i < students; i++) {
                ViewGroup.LayoutParams params = studentContainer.getChildAt(i).getLayoutParams();
                params.width = students == 1 ? subViewWidth * 2 : subViewWidth;
                params.height = students == 1 ? subViewHeight * 2 : subViewHeight;
            }
            // The first pass measured the children with their old params; measuring again applies
            // the sizes just written.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public SubVideoView getTeacherVideoView() {
        return teacherVideoView;
    }

    @Override
    public void addSubView(SubVideoView subVideoView) {
        Logger.i(TAG, "::addSubView: " + subVideoView.getUserId());
        addSubView(subVideoView, teacherContainer.getChildCount());
    }

    /**
     * 添加VideoView
     * @param subVideoView
     */
    @Override
    public void addSubView(SubVideoView subVideoView, int position) {
        Logger.i(TAG, "addSubView: " + subVideoView.getUserId() + ", subViewHeight : " + subViewHeight);
        // A view can have only one parent, so a tile coming back from another container, such as
        // after a switch, is detached first; addView would otherwise throw.
        if (subVideoView.getParent() != null) {
            ViewGroup parent = (ViewGroup) subVideoView.getParent();
            parent.removeView(subVideoView);
        }
        LayoutParams layoutParams;
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        // Any id other than the teacher's and the fixed courseware id counts as a student tile.
        if (!subVideoView.getUserId().equals(teacherId)
            && !subVideoView.getUserId().equals("coursewareview")) {
            handleStudentVideoLayout(subVideoView);
            Logger.i(TAG, "addSubView studentContainer: " + subVideoView.getUserId() + ", subViewHeight : " + subViewHeight + ", child index = " + studentContainer.getChildCount());
        } else {
            // Full width and two cell heights tall; before the first measure pass this height is
            // 0, and onMeasure corrects it later.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, subViewHeight * 2);
            // Index 0 puts the new tile in front of any earlier top tiles.
            teacherContainer.addView(subVideoView, 0, layoutParams);
            // Only top tiles get the double-click hook that starts a switch.
            subVideoView.setDoubleClickListener(this::onDoubleClick);
            if (subVideoView.getUserId().equals(teacherId)) {
                this.teacherVideoView = subVideoView;
            }
            Logger.i(TAG, "addSubView teacherContainer: " + subVideoView.getUserId() + ", subViewHeight : " + subViewHeight);
        }
    }

    /**
     * 多人视频时，学生视频布局，需要根据子View数量重新调整大小
     * @param subVideoView
     */
    private void handleStudentVideoLayout(SubVideoView subVideoView) {
        // The count before adding decides the layout: 0 gives the new tile the whole 2x2 area, 1
        // shrinks the lone existing tile to cell (0,0) and gives the new one a single cell, and 2
        // or more add a single-cell tile that GridLayout places by itself.
        int childCount = studentContainer.getChildCount();
        int subWidth = subViewWidth;
        int subHeight = subViewHeight;
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        switch (childCount) {
            case 0:
                subWidth = subViewWidth * 2;
                subHeight = subViewHeight * 2;
                layoutParams.columnSpec = GridLayout.spec(0, 2);
                layoutParams.rowSpec = GridLayout.spec(0, 2);
                break;
            case 1:
                View firstVideoView = studentContainer.getChildAt(0);
                GridLayout.LayoutParams firstLayoutParams = (GridLayout.LayoutParams) firstVideoView.getLayoutParams();
                firstLayoutParams.width = subWidth;
                firstLayoutParams.height = subHeight;
                firstLayoutParams.columnSpec = GridLayout.spec(0, 1);
                firstLayoutParams.rowSpec = GridLayout.spec(0, 1);
                firstVideoView.setLayoutParams(firstLayoutParams);
                break;
            default:
                break;
        }
        layoutParams.width = subWidth;
        layoutParams.height = subHeight;
        // The 2 px margins on each side come on top of the cell size.
        layoutParams.setMargins(2, 2, 2, 2);
        studentContainer.addView(subVideoView, layoutParams);
    }

    /**
     * 移除多人渲染的子View
     * @param subVideoView
     */
    @Override
    public void removeSubView(SubVideoView subVideoView) {
        String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
        // The teacher tile is refused; any other tile is removed from the student grid only.
        if (teacherId.equals(subVideoView.getUserId())) {
            Logger.i(TAG, "removeSubView: not allow to remove teacher video view : " + subVideoView.getUserId());
            return;
        }
        studentContainer.removeView(subVideoView);
        int childCount = studentContainer.getChildCount();
        // When exactly one student is left, it gets the full 2x2 area back, as the first student
        // does in handleStudentVideoLayout; any other count keeps the current sizes.
        if (childCount == 1) {
            View childAt = studentContainer.getChildAt(0);
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.width = subViewWidth * 2;
            layoutParams.height = subViewHeight * 2;
            layoutParams.columnSpec = GridLayout.spec(0, 2);
            layoutParams.rowSpec = GridLayout.spec(0, 2);
            childAt.setLayoutParams(layoutParams);
        }
    }

    /**
     * 根据音量信息更新视频View
     * @param soundLevelMap 音量信息
     * @param localVolume 本地用户音量信息
     */
    @Override
    public void onUserVoiceVolume(Map<String, Integer> soundLevelMap, int localVolume) {
        // Both areas are scanned, since students sit in the grid and the teacher tile sits in the
        // top container.
        onUserVoiceVolume(teacherContainer, soundLevelMap);
        onUserVoiceVolume(studentContainer, soundLevelMap);
    }

    @Override
    public void setLiveVideoViewSwitchListener(LiveVideoViewSwitchListener listener) {
        this.listener = listener;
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
                // Users missing from the map keep their current volume display.
                if (soundLevelMap.containsKey(userId)) {
                    Integer volume = soundLevelMap.get(userId);
                    // -1 is sent when the level is null, when the teacher's audio is not
                    // available, or when a student has no permission entry or a mic value other
                    // than 1; otherwise the raw level is passed on.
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

    @Override
    public void onDoubleClick(SubVideoView subVideoView) {
        if (listener != null) {
            // The listener gets the tile and a callback; when it calls back with a view, that view
            // is re-added through addSubView and placed by its user id again.
            listener.onVideoViewSwitch(subVideoView, (view, switchListener) -> addSubView(view));
        }
    }
}
