/*
 * Builds a page-filling frame in code with one centred progress bar whose visibility depends on a
 * flag. newInstance stores the flag in the arguments bundle and onCreateView reads it back, so the
 * choice is kept when the fragment is recreated.
 */
package com.evririo.android.library.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Placeholder screen: an empty page with a centred progress spinner, or without it when
 * newInstance gets false.
 */
public class ProgressFragment extends BaseFragment {

    private static final String SHOW_PROGRESS_KEY = "showProgress";

    public static ProgressFragment newInstance(boolean showProgress) {
        ProgressFragment f = new ProgressFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_PROGRESS_KEY, showProgress);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = new ProgressBar(getActivity());
        // Missing arguments, as with the plain constructor, count as false, so the bar is gone.
        boolean showProgress = getArguments() != null && getArguments().getBoolean(SHOW_PROGRESS_KEY);
        // GONE keeps the bar out of the layout.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
