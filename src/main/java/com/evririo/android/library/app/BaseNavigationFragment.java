/*
 * Base fragment that appends a drawer icon to the subclass's own view and forwards icon clicks to
 * the host activity through OnNavigationMenuListener. The subclass builds its view in
 * onCreateFragmentView, and onCreateView is final so the icon is always added. The host is cast to
 * the listener in onAttach and released in onDetach; while no listener is set, clicks only log.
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

public abstract class BaseNavigationFragment extends BaseFragment {


    private OnNavigationMenuListener listener;
    DrawerImageView drawerMenuView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass view must be a ViewGroup because the drawer layout is inflated into it with
        // attachToRoot true; inflate then returns that same root, so navigationView is the
        // subclass view with the icon appended.
        ViewGroup fragmentView = (ViewGroup) onCreateFragmentView(inflater, container, savedInstanceState);
        View navigationView = inflater.inflate(R.layout.item_custom_navigation_draver, fragmentView, true);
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
        // Runs for each new view, so a menu hidden on an earlier view comes back visible.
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
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    protected abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void hideNavigationMenu() {
        // Disabled as well as GONE so the icon takes neither space nor clicks; valid only after
        // onCreateView has set drawerMenuView.
        drawerMenuView.setEnabled(false);
        drawerMenuView.setVisibility(View.GONE);
    }

    public void showNavigationMenu() {
        drawerMenuView.setVisibility(View.VISIBLE);
        drawerMenuView.setEnabled(true);
    }
}
