/*
 * Picks the class screen fragment from the layout type: 2 gives SmallClassFragment, and any other
 * value gives VerticalSmallClassFragment.
 */
package com.tencent.ticsaas.activities;

import android.util.Log;

public class FragmentFactory {

    public static BaseClassFragment getFragmentByType(String classType, int layoutType) {
        Log.i("FragmentFactory", "getFragmentByType: " + classType + ", layoutType: " + layoutType);
        return layoutType == 2 ? new SmallClassFragment() : new VerticalSmallClassFragment();
    }
}
