package com.evririo.android.mlm.friends.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.mlm.R;

/**
 * Page of a friend's details shown in place of content that the friend's privacy settings do not
 * share with the viewer.
 */
public class UnsharableFragment extends BaseFragment {

    public static UnsharableFragment newInstance() {
        return new UnsharableFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_details_unsharable, container, false);
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }
}
