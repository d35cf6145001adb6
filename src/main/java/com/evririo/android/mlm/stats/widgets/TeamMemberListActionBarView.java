/*
 * Action-bar view that swaps between a normal layout with a search icon and a search layout with a
 * text field and a done button, sliding one out and the other in over 300 ms. Taps on the icon or
 * the done button set actualState, tell the registered OnTeamMemberMenuCallback and run the
 * matching slide. Typing in the field is throttled to at most one text callback per 500 ms.
 * Controls are disabled for the whole slide and enabled again when it ends. actualState is saved
 * by name in the instance-state Bundle, and a saved SEARCH state replays the slide into search on
 * restore.
 */
package com.evririo.android.mlm.stats.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.app.OnAnimationEnd;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.mlm.R;

import java.util.ArrayList;

public class TeamMemberListActionBarView extends FrameLayout {

    /**
     * Listener for menu events; may be null, so each call site checks it first.
     */
    private OnTeamMemberMenuCallback callback;
    /**
     * True from when a delayed text callback is posted until it runs; text changes arriving
     * meanwhile schedule nothing.
     */
    private volatile boolean searchBlock = false;

    private TeamMemberState actualState = TeamMemberState.NORMAL;

    FrameLayout contactListMenuNormalLayout;

    LinearLayout contactListMenuSearchLayout;

    ImageView searchAction;

    TypefaceEditDeleteText contactSearchEditView;

    TypefaceButton searchDone;

    public TeamMemberListActionBarView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TeamMemberListActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TeamMemberListActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Wraps the parent's state under "PARENT" and the enum name under "ACTUAL_STATE";
     * onRestoreInstanceState reads the same keys and casts the state to Bundle, so it expects
     * exactly this object.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);

        bundle.putString("ACTUAL_STATE", actualState.name());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;

        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        String name = savedState.getString("ACTUAL_STATE");
        // getByName turns a missing or unknown name into NORMAL, which leaves the views as init
        // set them; SEARCH replays the slide into the search layout, reopening the keyboard when
        // it ends.
        actualState = TeamMemberState.getByName(name);
        if (actualState != TeamMemberState.NORMAL) {
            if (actualState == TeamMemberState.SEARCH) {
                setSearch();
            } else {
                setNormal();
            }
        }
    }

    /**
     * Slides the search layout out and clears the field when done; unlike onSearchDoneAction it
     * neither changes actualState nor notifies the callback.
     */
    private void setNormal() {
        backNormalView(contactListMenuSearchLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                contactSearchEditView.clear();
            }
        });
    }

    /**
     * Inflates the layout into this view, looks up the child views and wires the icon, the done
     * button and the text field to the action methods; every other method uses these fields.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_custom_team_members_list_action_bar, this, true);

        contactListMenuNormalLayout = (FrameLayout) findViewById(R.id.contact_list_menu_normal_layout);
        contactListMenuSearchLayout = (LinearLayout) findViewById(R.id.contact_list_menu_search_layout);
        searchAction = (ImageView) findViewById(R.id.search_action);
        contactSearchEditView = (TypefaceEditDeleteText) findViewById(R.id.contact_search_edit_view);
        searchDone = (TypefaceButton) findViewById(R.id.search_done);

        searchAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamMemberListActionBarView.this.onSearchAction();
            }
        });

        searchDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamMemberListActionBarView.this.onSearchDoneAction();
            }
        });

        contactSearchEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TeamMemberListActionBarView.this.onTextChangedAction(s);
            }
        });

        // The search icon stays hidden until a caller runs enableSearch.
        disableSearch();
    }

    public void setOnTeamMemberMenuCallback(OnTeamMemberMenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Slides hideView left off screen while the normal layout enters from the right, both over 300
     * ms and measured by screen width, not view width: on a 1080 px wide screen they go from 0 to
     * -1080 and from 1080 to 0.
     */
    private void backNormalView(final View hideView, final OnAnimationEnd callback) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        final int width = displayMetrics.widthPixels;

        AnimatorSet set = new AnimatorSet();
        ArrayList<ObjectAnimator> animateElement = new ArrayList<ObjectAnimator>();

        // Animate elements
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(hideView, "translationX", 0, (-1) * width);
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(contactListMenuNormalLayout, "translationX", width, 0);

        animateElement.add(hideAnimator);
        animateElement.add(showAnimator);

        ObjectAnimator[] objectAnimators = animateElement.toArray(new ObjectAnimator[animateElement.size()]);
        set.playTogether(objectAnimators);

        set.setDuration(300);
        // Controls stay disabled from start to end so a tap cannot start a second slide mid-way;
        // the hidden view becomes GONE only at the end, and then the caller's callback runs.
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contactListMenuNormalLayout.setVisibility(VISIBLE);
                blockAllElement();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableAllElement();
                hideView.setVisibility(GONE);
                contactListMenuNormalLayout.setVisibility(VISIBLE);
                callback.onAnimationEnd();
            }
        });
        set.start();
    }


    public void enableSearch() {
        searchAction.setVisibility(VISIBLE);
    }

    public void disableSearch() {
        searchAction.setVisibility(GONE);
    }

    /**
     * Mirror of backNormalView, used to enter search: hideView moves right (0 to width) while
     * showView comes in from the left (-width to 0), with the same visibility and enable order.
     */
    private void changeMenuView(final View hideView, final View showView, final OnAnimationEnd callback) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        final int width = displayMetrics.widthPixels;

        AnimatorSet set = new AnimatorSet();

        // Animate elements
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(hideView, "translationX", 0, width);
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(showView, "translationX", (-1) * width, 0);

        set.playTogether(hideAnimator, showAnimator);

        set.setDuration(300);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showView.setVisibility(VISIBLE);
                blockAllElement();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableAllElement();
                hideView.setVisibility(GONE);
                showView.setVisibility(VISIBLE);
                callback.onAnimationEnd();
            }
        });
        set.start();
    }

    public void blockAllElement() {
        contactSearchEditView.setEnabled(false);
        searchAction.setEnabled(false);
        searchDone.setEnabled(false);
    }

    public void enableAllElement() {
        contactSearchEditView.setEnabled(true);
        searchAction.setEnabled(true);
        searchDone.setEnabled(true);
    }

    /**
     * Returns the text unchanged when it holds any non-whitespace character, else an empty string:
     * "  ab " comes back with its spaces, and "   " gives "".
     */
    public String getSearchText() {
        if (contactSearchEditView != null) {
            Editable editable = contactSearchEditView.getText();
            if (editable != null) {
                String text = editable.toString();
                if (text != null && !text.trim().isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    /**
     * Records SEARCH, notifies the callback if set, then starts the slide into the search layout.
     */
    public void onSearchAction() {
        Logger.i("::ON SEARCH ACTION===");
        actualState = TeamMemberState.SEARCH;
        if (callback != null) {
            callback.onMenuSearchActionSelected();
        }
        setSearch();
    }

    /**
     * The keyboard is shown only after the slide ends, when the field is visible and enabled
     * again.
     */
    private void setSearch() {
        changeMenuView(contactListMenuNormalLayout, contactListMenuSearchLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                KeyboardUtils.showKeyboard(contactSearchEditView, getContext());
            }
        });
    }

    /**
     * Records NORMAL at once; the field is cleared and onSearchActionDone is called only after the
     * slide, and only when a callback is set. Clearing the text goes through onTextChangedAction,
     * so an empty query may follow 500 ms later.
     */
    public void onSearchDoneAction() {
        Logger.i("::ON SEARCH DONE ACTION===");
        actualState = TeamMemberState.NORMAL;
        backNormalView(contactListMenuSearchLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                if (callback != null) {
                    contactSearchEditView.setText("");
                    callback.onSearchActionDone();
                }
            }
        });
    }

    /**
     * The first change sets searchBlock and posts a Runnable for 500 ms later. Changes made before
     * it runs are dropped, and the Runnable calls toString() on the Editable at that point, not
     * when the change arrived. Typing three letters within 500 ms thus posts one callback, not
     * three.
     */
    public void onTextChangedAction(final Editable text) {
        Logger.i("::ON TEXT CHANGE ACTION : [" + text + "]");
        if (text != null) {
            if (!searchBlock) {
                searchBlock = true;
                contactSearchEditView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSearchTeamMemberTextChange(text.toString());
                        }
                        // Cleared after the callback so the next change can schedule again.
                        searchBlock = false;
                    }
                }, 500);
            }
        }
    }

    public static interface OnTeamMemberMenuCallback {

        void onMenuSearchActionSelected();

        void onSearchActionDone();

        void onSearchTeamMemberTextChange(String query);
    }

    public static enum TeamMemberState {
        NORMAL, SEARCH;

        /**
         * Null gives NORMAL; a name that valueOf rejects is logged and also gives NORMAL.
         */
        public static final TeamMemberState getByName(String name) {
            TeamMemberState state;
            if (name != null) {
                try {
                    state = TeamMemberState.valueOf(name);
                } catch (Exception ex) {
                    Logger.w("Cannot get ContactListState by name : " + name);
                    state = TeamMemberState.NORMAL;
                }
            } else {
                state = NORMAL;
            }

            return state;
        }
    }
}
