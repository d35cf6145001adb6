package com.evririo.android.mlm.friends.details.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evririo.android.library.app.BaseFragment;

/**
 * Page of the old friend statistics pager. It has no content of its own yet.
 */
public class StatsSummaryFragmentOld extends BaseFragment {

    public static StatsSummaryFragmentOld newInstance() {
        StatsSummaryFragmentOld f = new StatsSummaryFragmentOld();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
