/*
 * Runs a small class whose chat lives in a ChatPanel popup that a floating button toggles. The
 * panel is built with the view, rebuilt on demand if it is missing, and torn down when the view is
 * destroyed. Unlike the fixed offsets used elsewhere, its offset comes from a dimension resource.
 */
package com.tencent.ticsaas.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.chat.ChatPanel;

public class SmallClassFragment extends BaseClassFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_class_layout, container, false);
        initView(view);
        fabChat = view.findViewById(R.id.fab_chat);
        fabChat.setOnClickListener(this::showChatPanel);
        chatPanel = new ChatPanel(getActivity());
        // The dimension resource is read as a float in pixels and truncated to int; the recreation
        // in showChatPanel repeats this so a rebuilt panel matches.
        chatPanel.setOffset((int) getActivity().getResources().getDimension(R.dimen.dialog_chat_menu_right_offset), 0);
        joinClassroom(classId, userId, token);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showChatPanel(View view) {
        // This is a fallback for a null panel; normally onCreateView has already built it.
        if (chatPanel == null) {
            chatPanel = new ChatPanel(getActivity());
            chatPanel.setOffset((int) getActivity().getResources().getDimension(R.dimen.dialog_chat_menu_right_offset), 0);
        }
        // Each button press flips visibility: a showing panel is dismissed, a hidden one is shown.
        if (chatPanel.isShowing()) {
            chatPanel.dismiss();
        } else {
            chatPanel.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The panel is released, but the field keeps its reference.
        if (chatPanel != null) {
            chatPanel.onDestroy();
        }
    }

}
