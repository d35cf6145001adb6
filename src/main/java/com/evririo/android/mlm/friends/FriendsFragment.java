/*
 * Hosts a three-page swipeable pager of friend lists (all, favourites, team) with a bottom tab
 * panel, a search bar and an add-friend button that opens the invite screen. Tabs and pager are
 * kept in step both ways: a tab callback moves the pager, and selecting a page checks the matching
 * tab. Text typed in the search field goes to the fragment of the page now shown, which is found
 * through the tag the pager adapter gives it. Any successful result from an activity started by
 * this fragment or its pages refreshes all three lists.
 */
package com.evririo.android.mlm.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.BaseNavigationFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryInviteSourceParam;
import com.evririo.android.mlm.friends.invites.InviteActivity;
import com.evririo.android.mlm.friends.invites.InviteAnimations;
import com.evririo.android.mlm.friends.widgets.FriendsTabView;
import com.evririo.android.mlm.profile.RefreshLevelEvent;

public class FriendsFragment extends BaseNavigationFragment implements FriendsTabView.OnFriendsOptionsChangeCallback, Filter.FilterListener, ViewPager.OnPageChangeListener {

    /**
     * Page indices. They must match the positions built by FriendsPagerAdapter.getItem (0, 1, 2)
     * and those used by the tab callbacks and onPageSelected.
     */
    private final static int ALL = 0;
    private final static int FAVOURITES = 1;
    private final static int TEAM = 2;

    FriendsTabView friendsTabView;

    FrameLayout titleFrame;

    LinearLayout searchFrame;

    TypefaceEditDeleteText searchBarView;

    BetterViewPager framePager;

    /**
     * Runs after every edit of the search field. Only the page now shown is filtered, so the other
     * pages keep whatever filter they had. The lookup returns null while that page is not yet
     * added, and that case is skipped. A page that does not extend BaseFilterableListFragment is
     * logged, not thrown.
     */
    public void onTextSearchChangedAfter(Editable text) {
        try {
            BaseFilterableListFragment frame = (BaseFilterableListFragment) adapter.getFragmentInstance(this.getChildFragmentManager(), getPagerPosition(), R.id.frame_pager);
            if (frame != null) frame.filter(text);
        } catch (ClassCastException e){
            Logger.e("Fragment must extend BaseFilterableListFragment " + e);
            e.printStackTrace();
        }
    }

    private FriendsPagerAdapter adapter;
    /**
     * True while the search bar is shown. showSearchBar and hideSearchBar check it, so a repeated
     * tap does not replay the animation or the keyboard call.
     */
    private boolean searchBar;

    public static FriendsFragment newInstance() {
        FriendsFragment fragment = new FriendsFragment();

        return fragment;
    }

    public FriendsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. The view fields, the adapter and the
        // search flag are rebuilt each time the view is created.
        setRetainInstance(true);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        // Reset so that a retained instance starts each new view in the non-search state that
        // showSearchBar expects.
        searchBar = false;

        friendsTabView = (FriendsTabView) view.findViewById(R.id.friends_bottom_tab_panel);
        titleFrame = (FrameLayout) view.findViewById(R.id.friends_title_layout);
        searchFrame = (LinearLayout) view.findViewById(R.id.friends_search_layout);
        searchBarView = (TypefaceEditDeleteText) view.findViewById(R.id.friends_invite_search_bar);
        framePager = (BetterViewPager) view.findViewById(R.id.frame_pager);

        view.findViewById(R.id.friends_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
        view.findViewById(R.id.search_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchBar();
            }
        });
        view.findViewById(R.id.friends_search_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });
        searchBarView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextSearchChangedAfter(s);
            }
        });

        adapter = new FriendsPagerAdapter(getChildFragmentManager());
        framePager.setAdapter(adapter);
        // With three pages the limit is 2, so all pages stay added at once. getFragmentInstance
        // can then find every page by tag, as onActivityResult needs for its three refreshes.
        framePager.setOffscreenPageLimit(adapter.getCount() - 1);
        framePager.setOnPageChangeListener(this);
        framePager.setCurrentItem(ALL);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on every start, not only the first, so subscribers get a refresh request each
        // time the fragment starts again.
        OttoBusProvider.getInstance().post(new RefreshLevelEvent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Any OK result, including the details screen that a page
        // starts with code 91 through its parent, refreshes all three pages.
        if (resultCode == Activity.RESULT_OK) {
            ((BaseFilterableListFragment) adapter.getFragmentInstance(this.getChildFragmentManager(), ALL, framePager.getId())).refresh();
            ((BaseFilterableListFragment) adapter.getFragmentInstance(this.getChildFragmentManager(), FAVOURITES, framePager.getId())).refresh();
            ((BaseFilterableListFragment) adapter.getFragmentInstance(this.getChildFragmentManager(), TEAM, framePager.getId())).refresh();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gives the search field its icon before the user can open the search bar.
        setSearchBarIcon();

        friendsTabView.setOnNotificationOptionsChangeCallback(this);
        // Checks the first tab to match the pager's starting item ALL.
        friendsTabView.checkAll();
    }

    @Override
    public void onOptionFavouritesChecked() {
        Logger.i("onOptionFavouritesChecked!");
        framePager.setCurrentItem(FAVOURITES, true);
    }

    @Override
    public void onOptionTeamChecked() {
        Logger.i("onOptionTeamChecked!");
        framePager.setCurrentItem(TEAM, true);
    }

    @Override
    public void onOptionAllChecked() {
        Logger.i("onOptionAllChecked!");
        framePager.setCurrentItem(ALL, true);
    }

    @Override
    public void onFilterComplete(int count) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Handles swipes: the matching tab is checked so the panel shows the current page. Any
        // other index is ignored.
        switch (i) {
            case ALL:
                friendsTabView.checkAll();
                break;
            case FAVOURITES:
                friendsTabView.checkFavourites();
                break;
            case TEAM:
                friendsTabView.checkTeam();
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private int getPagerPosition() {
        return framePager.getCurrentItem();
    }

    private void setSearchBarIcon() {
        // setCompoundDrawables draws with the drawable's preset bounds, unlike the
        // intrinsic-bounds variant, so bounds must be set first. Here that is 48×48 pixels, with
        // 16 pixels of padding before the text.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_friends_search);
        Rect bounds = new Rect(0, 0, 48, 48);
        drawable.setBounds(bounds);
        searchBarView.setCompoundDrawables(drawable, null, null, null);
        searchBarView.setCompoundDrawablePadding(16);
    }


    public void addFriend() {
        // FRIENDS marks this screen as the invite source passed to InviteActivity.
        Intent i = InviteActivity.newIntent(getActivity(), FlurryInviteSourceParam.Value.FRIENDS);
        startActivity(i);
    }


    /**
     * Hides the navigation menu, animates the title frame out and the search frame in, then opens
     * the keyboard on the search field after 400 ms. The activity check drops the delayed call if
     * the fragment was detached in the meantime.
     */
    public void showSearchBar() {
        if (!searchBar) {
            searchBar = true;
            hideNavigationMenu();
            InviteAnimations.showSearchBar(titleFrame, searchFrame, getActivity());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    KeyboardUtils.showKeyboard(searchBarView, getActivity());
                }
            }, 400);
        }
    }

    /**
     * Mirrors showSearchBar. It restores the navigation menu and the title frame, then closes the
     * keyboard after 400 ms unless the fragment has been detached. The current filter text is left
     * in the field.
     */
    public void hideSearchBar() {
        if (searchBar) {
            searchBar = false;
            showNavigationMenu();
            InviteAnimations.hideSearchBar(titleFrame, searchFrame, getActivity());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }, 400);
        }
    }


    /**
     * Builds the page fragments on demand. FragmentPagerAdapter adds them under tags made from the
     * pager id and position, which getFragmentInstance rebuilds to find them later.
     */
    private class FriendsPagerAdapter extends FragmentPagerAdapter {

        public FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 3, so only positions 0 to 2 are requested. The null default is never
            // reached through the pager.
            BaseFilterableListFragment contentFragment = null;

            switch (position) {
                case 0:
                    contentFragment = FriendsAllListFragment.newInstance();
                    break;
                case 1:
                    contentFragment = FriendsFavouritesFragment.newInstance();
                    break;
                case 2:
                    contentFragment = FriendsTeamFragment.newInstance();
                    break;
            }
            return contentFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Returns an already-added page fragment, or null. A position outside 0 to 2 (for example
         * 3) skips the lookup. A page not yet added is not found. A warning is logged in both
         * cases.
         */
        public BaseListFragment getFragmentInstance(FragmentManager fm, int position, int viewPagerId) {
            BaseListFragment result = null;

            if (position >= 0 && position < this.getCount()) {
                // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>"
                String tag = "android:switcher:" + viewPagerId + ":" + position;
                Logger.d("tag = " + tag);
                result = (BaseListFragment) fm.findFragmentByTag(tag);
            }
            if (result == null) {
                Logger.w("Can not get fragment from pager with id : " + position);
            }

            return result;
        }
    }
}
