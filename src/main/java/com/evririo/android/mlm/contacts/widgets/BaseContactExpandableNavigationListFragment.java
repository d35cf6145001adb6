/*
 * Base for contact list fragments that adds a navigation drawer icon on top of a list view built
 * by the subclass. onCreateView is final: it asks the subclass for its root through
 * onCrateFragmentListView, inflates the drawer icon layout into that root and routes icon clicks
 * to the host Activity's OnNavigationMenuListener. The listener is captured in onAttach and
 * cleared in onDetach, so clicks outside that window do nothing. Subclasses can hide the icon, and
 * it is shown again each time the view is created.
 */
package com.evririo.android.mlm.contacts.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.app.OnNavigationMenuListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.widgets.DrawerImageView;

public abstract class
        BaseContactExpandableNavigationListFragment<T extends ContactAnimatedExpandableListView, E extends ContactAnimatedExpandableListView.ContactAnimatedExpandableListAdapter>
        extends BaseContactAnimatedExpandableListFragment<T, E> {

    DrawerImageView drawerMenuView;

    private OnNavigationMenuListener listener;

    /**
     * The returned view is cast to ViewGroup and the drawer layout is attached inside it, so it
     * must be a ViewGroup.
     */
    protected abstract View onCrateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layoutRoot = (ViewGroup) onCrateFragmentListView(inflater, container, savedInstanceState);

        // With attachToRoot true, inflate returns layoutRoot itself, so navigationView is the
        // subclass's root and the lookup below searches the whole tree.
        View navigationView = inflater.inflate(R.layout.item_custom_navigation_draver, layoutRoot, true);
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
        // Each view creation shows and re-enables the icon, undoing any earlier
        // hideNavigationMenu.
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
            // A host that does not implement the listener only causes a log entry; listener stays
            // null and drawer clicks are ignored.
            this.listener = (OnNavigationMenuListener) activity;
        } catch (ClassCastException e) {
            Logger.e("Activity " + activity.getClass().getSimpleName() + " ,must implements OnNavigationMenuListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    protected void onDrawerIconClick() {
        Logger.i("---ON DRAWER ICON CLICK---");
        // The keyboard is hidden only when a listener is present to open the drawer.
        if (listener != null) {
            listener.onNavigationDrawerClickAction();
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * Requires onCreateView to have run, since drawerMenuView is assigned there.
     */
    public void hideNavigationMenu() {
        drawerMenuView.setEnabled(false);
        drawerMenuView.setVisibility(View.GONE);
    }

    public void showNavigationMenu() {
        drawerMenuView.setVisibility(View.VISIBLE);
        drawerMenuView.setEnabled(true);
    }
}
