/*
 * Gives fragments an activity-like API: setContentView stores a layout id, onCreateView inflates
 * it without attaching it to the container, and findViewById searches inside that inflated root.
 */
package com.norrivan.smartextension.watchfaces.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    private int mLayout;

    private View mRootLayout;

    /**
     * Call this before onCreateView runs, for example in onCreate as HomeFragment does; until then
     * mLayout holds 0.
     */
    protected void setContentView(int layoutId) {
        mLayout = layoutId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(mLayout, container, false);
        return mRootLayout;
    }

    /**
     * Usable only after onCreateView has set mRootLayout; before that the root is null.
     */
    protected View findViewById(int id) {
        return mRootLayout.findViewById(id);
    }
}
