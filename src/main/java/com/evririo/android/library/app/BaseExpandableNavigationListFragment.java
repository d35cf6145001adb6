/*
 * Base expandable-list fragment that puts a drawer icon over the subclass's list view and passes
 * taps on that icon to the host activity as a navigation action. The final onCreateView builds the
 * subclass view, attaches the drawer layout to it and sets the click handler. The listener is the
 * host activity, taken in onAttach and cleared in onDetach, and each new view shows the icon.
 */
package com.evririo.android.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.widgets.DrawerImageView;
import com.mlmmaster.mlm.R;

public abstract class BaseExpandableNavigationListFragment<T extends BaseExpandableListAdapter> extends
        BaseExpandableListFragment<T> {

    DrawerImageView drawerMenuView;
    private OnNavigationMenuListener listener;

    /**
     * Has to return a ViewGroup, because onCreateView casts it and inflates the drawer layout into
     * it.
     */
    protected abstract View onCrateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) onCrateFragmentListView(inflater, container, savedInstanceState);
        // inflate with attachToRoot true returns the root, so the drawer icon is found inside the
        // subclass layout and that layout is returned.
        View view = inflater.inflate(R.layout.item_custom_navigation_draver, layout, true);
        drawerMenuView = (DrawerImageView) view.findViewById(R.id.drawer_icon);
        drawerMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawerIconClick();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A freshly created view always shows the icon, regardless of any earlier hide.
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
            // A host that doesn't implement the interface leaves listener null after the logged
            // error, and drawer taps then have no effect.
            listener = (OnNavigationMenuListener) activity;
        } catch (ClassCastException e) {
            Logger.e("Activity " + activity.getClass().getSimpleName() + " ,must implements OnNavigationMenuListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the detached fragment holds no reference to the activity.
        listener = null;
    }

    /**
     * Override me to handle drawer icon click *
     */
    protected void onDrawerIconClick() {
        Logger.i("---ON DRAWER ICON CLICK---");
        if (listener != null) {
            listener.onNavigationDrawerClickAction();
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * drawerMenuView is only assigned in onCreateView, so this must be called once the view
     * exists; the icon is disabled as well as hidden.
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
