/*
 * List counterpart of the navigation fragment: it adds a drawer icon to the subclass's list view
 * and passes icon clicks to the host activity, which must implement OnNavigationMenuListener. The
 * subclass supplies its view through onCreateFragmentListView, and onCreateView is final so the
 * icon cannot be skipped. onAttach takes the host as listener and onDetach drops it; without one,
 * a click just logs.
 */
package com.evririo.android.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.widgets.DrawerImageView;
import com.mlmmaster.mlm.R;

public abstract class BaseNavigationListFragment extends BaseListFragment {

    private OnNavigationMenuListener listener;

    DrawerImageView drawerMenuView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must return a ViewGroup; with attachToRoot true, inflate adds the drawer layout to it
        // and returns that same root as the fragment's view.
        ViewGroup fragmentListView = (ViewGroup) onCreateFragmentListView(inflater, container, savedInstanceState);
        View navigationView = inflater.inflate(R.layout.item_custom_navigation_draver, fragmentListView, true);
        drawerMenuView = (DrawerImageView) navigationView.findViewById(R.id.drawer_icon);
        drawerMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawerIconClick();
            }
        });
        return navigationView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts with the menu shown, undoing any earlier hideNavigationMenu call.
        showNavigationMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnNavigationMenuListener) activity;

        } catch (ClassCastException e) {
            // On a failed cast the error is logged and listener stays null, so drawer clicks only
            // log.
            Logger.e("Activity " + activity.getClass().getSimpleName() + " ,must implements OnNavigationMenuListener", e);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void onDrawerIconClick() {
        Logger.i("---ON DRAWER ICON CLICK---");
        if (listener != null) {
            listener.onNavigationDrawerClickAction();
            // The keyboard is hidden only when a listener received the click.
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    public void hideNavigationMenu(){
        // Both disabled and GONE, so the icon neither takes layout space nor reacts;
        // drawerMenuView is null before onCreateView.
        drawerMenuView.setEnabled(false);
        drawerMenuView.setVisibility(View.GONE);
    }

    public void showNavigationMenu(){
        drawerMenuView.setVisibility(View.VISIBLE);
        drawerMenuView.setEnabled(true);
    }

    protected abstract View onCreateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
