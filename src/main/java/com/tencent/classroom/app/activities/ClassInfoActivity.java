/*
 * Hosts a single ClassListFragment in fragment_container; the activity only sets its layout and
 * adds the fragment on a fresh start.
 */
package com.tencent.classroom.app.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.classroom.R;

/**
 * Class list screen opened after an account login; it holds ClassListFragment, which reads the
 * logged-in user from the shared Config.
 */
public class ClassInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // replace removes whatever fragment is in fragment_container before adding the list,
            // and commit schedules the change rather than running it at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ClassListFragment())
                    .commit();
        }
    }
}
