/*
 * Inflates the about layout and fills its version line through the version_name format string; the
 * fragment keeps no state, so each onCreateView builds the view afresh.
 */
package com.tencent.classroom.app.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.classroom.R;

/**
 * About page shown in LoginActivity: the app's version.
 */
public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Same version string as the LoginActivity footer.
        ((TextView) view.findViewById(R.id.tv_about_version)).setText(getString(R.string.version_name, "1.2.0.57"));
        return view;
    }
}
