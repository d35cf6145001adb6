/*
 * Base list fragment that places a drawer icon over the list view a subclass builds and forwards
 * taps on that icon to the host activity as a navigation-menu action. onCreateView is final: it
 * takes the subclass's view, attaches the drawer layout to it and wires the click. The host
 * activity is captured as the listener in onAttach and released in onDetach, and each newly
 * created view starts with the icon shown.
 */
package com.evririo.android.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.AnimatedExpandableListView;
import com.evririo.android.mlm.widgets.DrawerImageView;
import com.mlmmaster.mlm.R;

public abstract class BaseAnimatedExpandableNavigationListFragment<T extends AnimatedExpandableListView, E extends AnimatedExpandableListView.AnimatedExpandableListAdapter>
        extends BaseAnimatedExpandableListFragment<T, E> {

    DrawerImageView drawerMenuView;
    private OnNavigationMenuListener listener;

    /**
     * Must return a ViewGroup, since onCreateView casts the result and attaches the drawer layout
     * to it.
     */
    protected abstract View onCrateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) onCrateFragmentListView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the subclass layout itself, so the returned view
        // is that layout with the drawer item added as a child.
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
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts with the icon visible and enabled, so a hide applied to an earlier
        // view does not carry over.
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
            // An activity that doesn't implement the interface only gets an error logged. listener
            // then stays null and icon taps do nothing.
            listener = (OnNavigationMenuListener) activity;
        } catch (ClassCastException e) {
            Logger.e("Activity " + activity.getClass().getSimpleName() + " ,must implements OnNavigationMenuListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        listener = null;
    }

    /** Override me to handle drawer icon click **/
    protected void onDrawerIconClick(){
        Logger.i("---ON DRAWER ICON CLICK---");
        if (listener != null){
            listener.onNavigationDrawerClickAction();
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * drawerMenuView is set in onCreateView, so hide and show must not run before the view exists.
     * Hiding also disables the icon so it can't take clicks.
     */
    public void hideNavigationMenu(){
        drawerMenuView.setEnabled(false);
        drawerMenuView.setVisibility(View.GONE);
    }

    public void showNavigationMenu(){
        drawerMenuView.setVisibility(View.VISIBLE);
        drawerMenuView.setEnabled(true);
    }


}
