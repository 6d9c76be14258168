/*
 * Declares an empty Fragment subclass that adds nothing to Fragment's default behavior.
 */
package com.tencent.classroom.app.activities;

import androidx.fragment.app.Fragment;

public class TestFragment extends Fragment {
}
