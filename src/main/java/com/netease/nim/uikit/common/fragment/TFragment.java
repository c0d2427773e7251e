/*
 * Fragment base with typed lookup inside its own view and short toasts. findView needs the
 * fragment's view to exist, since getView returns null before it is created.
 */
package com.netease.nim.uikit.common.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Toast;

public abstract class TFragment extends Fragment {

    protected <T extends View> T findView(int resId) {
        return getView().findViewById(resId);
    }

    protected void toast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
