/*
 * Wraps an existing video tile inside a frame that has a title bar with maximize and close
 * buttons. The wrapper shares the inner tile's video view and status bar, and it hands position,
 * drag and hit checks to the inner tile. The maximize button switches the wrapper's FrameLayout
 * params between filling the parent and a saved Position. Member-info events keep the shared
 * status bar's nickname current.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.widget.Position;

import java.util.List;

public class LiveVideoSubViewWithBar extends SubVideoView implements MemberInfoChangedListener {
    /**
     * The wrapped tile. Both getPosition and setPosition act on it, so the wrapper has no position
     * of its own.
     */
    SubVideoView videoView;

    TextView tvTitle;
    View titleBar;
    ImageButton ibMaximize;
    ImageButton ibClose;

    /**
     * Set only through setContainerWidth.
     */
    int containerWidth;
    int containerHeight;
    /**
     * Starts false, so the first press of maximize always saves lastPosition before any restore
     * reads it.
     */
    boolean maximize = false;
    Position lastPosition;

    public LiveVideoSubViewWithBar(@NonNull Context context) {
        // With only a context there is no view to wrap, so a new tile is made for it.
        this(context, new LiveVideoSubView(context));
    }

    public LiveVideoSubViewWithBar(Context context, SubVideoView videoView) {
        this(context, null, videoView);
    }

    public LiveVideoSubViewWithBar(@NonNull Context context, @Nullable AttributeSet attrs, SubVideoView videoView) {
        this(context, attrs, 0, videoView);
    }

    public LiveVideoSubViewWithBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, SubVideoView videoView) {
        super(context, attrs, defStyleAttr);

        this.videoView = videoView;
        // These are the inner tile's own objects, not copies, so status and volume updates made
        // here show on the wrapped tile's bar.
        this.txCloudVideoView = videoView.getTxCloudVideoView();
        this.userStatusBar = videoView.getUserStatusBar();

        // This calls the overridden setPosition, which writes to videoView. videoView must
        // therefore be assigned above it, or the call would fail on a null field.
        setPosition(videoView.getPosition());

        LayoutInflater.from(context).inflate(R.layout.sub_video_layout_with_menu, this);

        ViewGroup container = findViewById(R.id.ll_menu_layout_root);
        titleBar = findViewById(R.id.ll_title_bar);
        tvTitle = findViewById(R.id.tv_title);
        ibMaximize = findViewById(R.id.ib_maximize);
        ibMaximize.setOnClickListener(v -> {
            // The cast means the wrapper has to sit inside a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

            // Maximizing changes only the layout params, filling the parent with zero margins.
            // Restoring writes the saved left, top, right and bottom back into the Position, and
            // the saved left, top, width and height into the params.
            if (maximize) {
                // For example, a saved Position of 100, 50, 400, 250 restores left and top margins
                // of 100 and 50, with the width and height that Position reports.
                getPosition().update(lastPosition.getLeft(), lastPosition.getTop(), lastPosition.getRight(), lastPosition.getBottom());
                Logger.i(TAG, "LiveVideoSubViewWithBar: " + lastPosition.toString());
                params.leftMargin = lastPosition.getLeft();
                params.topMargin = lastPosition.getTop();
                params.width = lastPosition.getWidth();
                params.height = lastPosition.getHeight();
                maximize = false;
            } else {
                // Record a copy of the current position.
                lastPosition = new Position(getPosition().getLeft(), getPosition().getTop(), getPosition().getRight(), getPosition().getBottom());
                params.leftMargin = 0;
                params.topMargin = 0;
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                maximize = true;
            }
            // Setting the params again is what makes the parent lay the tile out at its new size.
            setLayoutParams(params);

            Logger.i(TAG, "LiveVideoSubViewWithBar: position = " + getPosition().toString());
        });
        ibClose = findViewById(R.id.ib_close);
        ibClose.setOnClickListener(v -> {
            Logger.i(TAG, "LiveVideoSubViewWithBar: setOnClickListener close");
        });

        // Reset the LayoutParams of video view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A view can have only one parent, and addView throws if it already has one. The tile is
        // therefore detached first, then added full width with its height wrapping its content.
        removeFromSelfParent(videoView);
        container.addView(videoView, params);
    }

    /**
     * Does nothing for a view that has no parent.
     */
    private void removeFromSelfParent(View view) {
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    public void setTitle(final String title) {
        // Posting queues the text change on the title view's message queue, so callers do not set
        // the text directly.
        tvTitle.post(() -> tvTitle.setText(title));
    }

    public void setContainerWidth(int containerWidth, int containerHeight) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    @Override
    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    @Override
    public void setUserId(String userId) {
        // Sets the id on the wrapper itself, then writes the nickname to the shared status bar
        // when the callback returns.
        super.setUserId(userId);
        ClassroomManager.getInstance().getUserNickname(userId, new Callback<String>() {
            @Override
            public void onSuccess(String nickname) {
                userStatusBar.setUserInfo(nickname);
            }

            @Override
            public void onError(String moduleCode, int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MemberInfoChangedObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        MemberInfoChangedObservable.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * Each entry whose user id matches this tile posts a nickname update. If several entries
     * match, the update posted last wins.
     */
    @Override
    public void onMemberInfoChanged(List<MemberInfo> list) {
        for (MemberInfo memberInfo : list) {
            if (userId.equals(memberInfo.getUserId())) {
                userStatusBar.post(() -> userStatusBar.setUserInfo(memberInfo.getNickName()));
            }
        }
    }

    @Override
    public Position getPosition() {
        return videoView.getPosition();
    }

    @Override
    public void setPosition(Position position) {
        videoView.setPosition(position);
    }

    @Override
    public boolean isInPosition(int x, int y) {
        // Touches on the button area at the right of the title bar are not drag positions.
        int right = getWidth();
        // Coordinates are turned into offsets from the inner tile's Position, while the width
        // comes from this wrapper.
        int relativeX = x - getPosition().getLeft();
        int relativeY = y - getPosition().getTop();
        // Example: with left 100, top 50, width 300 and a title bar 40 high, the point (350, 70)
        // gives the offsets 250 and 20. Since 250 lies between 220 and 300 and 20 lies between 0
        // and 40, the point is in the button area.
        boolean inTitleBar = relativeX > (right - titleBar.getHeight() * 2) && relativeX < right && relativeY > 0 && relativeY < titleBar.getHeight();

        // Outside the button area, the inner tile's own rule decides.
        return !inTitleBar && videoView.isInPosition(x, y);
    }

    @Override
    public boolean isDraggable() {
        // Dragging is allowed only when the wrapped tile allows it.
        return videoView.isDraggable();
    }
}
