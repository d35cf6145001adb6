/*
 * Action bar for the contact list that swaps between four overlapping layouts (normal, search,
 * calibration and delete) by sliding them horizontally, and forwards user actions to an
 * OnContactListActionCallback. It also receives the popup menu's choices, passing them on and, for
 * calibration and delete, changing the layout. actualState records NORMAL, SEARCH or CALIBRATION;
 * it is saved with the popup's visibility, so a restored view replays the same layout and reopens
 * the popup once reattached. Controls are disabled while a slide runs, and search text is reported
 * to the callback with a 500 ms debounce.
 */
package com.evririo.android.mlm.contacts.widgets;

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
import com.evririo.android.mlm.contacts.list.ContactListState;
import com.evririo.android.mlm.payment.PaymentHelper;

import java.util.ArrayList;

public class ContactListActionBarView extends FrameLayout implements ContactListMenuPopup.OnContactListPopupMenuCallback {

    /**
     * Receives forwarded actions; it can be null until setOnContactListActionCallback is called,
     * and most forwarding methods check for that.
     */
    private OnContactListActionCallback callback;

    /**
     * Extends the popup menu callback so a single listener receives both the popup's menu choices
     * and the bar's own actions.
     */
    public interface OnContactListActionCallback extends ContactListMenuPopup.OnContactListPopupMenuCallback {

        void onMenuSearchActionSelected();

        void onSearchContactTextChange(String searchText);

        void onSearchActionDone();

        void onCalibrationActionDone();

        @Override
        void onMenuDeleteContactsSelected();

        void onDeleteSelectedAction();

        void onCancelDeleteAction();
    }

    /**
     * These references are looked up once in init; the four layouts overlap inside this
     * FrameLayout and are swapped by translation and visibility.
     */
    FrameLayout contactListMenuNormalLayout;

    LinearLayout contactListMenuSearchLayout;

    LinearLayout contactListMenuCalibrationLayout;

    LinearLayout contactListMenuDeleteContactsLayout;

    ImageView searchAction;

    ImageView moreAction;

    TypefaceEditDeleteText contactSearchEditView;

    TypefaceButton searchDone;

    TypefaceButton calibrationDone;

    TypefaceButton cancelDelete;

    TypefaceButton deleteSelected;

    /**
     * Set while a delayed text report is pending and cleared by that report, so keystrokes in
     * between schedule no further reports.
     */
    private volatile boolean searchBlock = false;

    /**
     * Only NORMAL, SEARCH and CALIBRATION are assigned in this class; entering delete mode leaves
     * it unchanged.
     */
    private ContactListState actualState = ContactListState.NORMAL;
    private ContactListMenuPopup popupMenu;
    /**
     * Set during restore when the popup was showing at save time, and consumed in
     * onAttachedToWindow.
     */
    private boolean openContactPopup = false;

    /**
     * All three constructors go through init, so every inflation path builds the same children and
     * listeners.
     */
    public ContactListActionBarView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ContactListActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ContactListActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);

        Logger.i("ACTION BAR SAVED INSTANCE STATE ACTUAL STATE : " + actualState + " popup: " + ((popupMenu != null) ? popupMenu.isShowing() : "NULL"));
        state.putString("ACTUAL_STATE", actualState.name());
        // A showing popup is dismissed while the state is saved, and the flag lets the restored
        // view open it again.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            state.putBoolean("POPUP_VISIBLE", true);
        } else {
            state.putBoolean("POPUP_VISIBLE", false);
        }

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the parent's state is unwrapped from it
        // first.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        String actualStateName = savedState.getString("ACTUAL_STATE");
        actualState = ContactListState.getByName(actualStateName);

        boolean contactPopupVisible = savedState.getBoolean("POPUP_VISIBLE");
        Logger.i("Contact list action bar restore instance state popup visible : " + contactPopupVisible + " , actualState : " + actualState);
        if (contactPopupVisible) {
            openContactPopup = true;
        }

        // Any restored state other than NORMAL or SEARCH replays the calibration transition, which
        // still depends on the premium check.
        if (actualState != ContactListState.NORMAL) {
            if (actualState == ContactListState.SEARCH) {
                setSearch();
            } else {
                setCalibration();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.i("ON ATTACHED TO WINDOW");

        // Reopens the popup only when the bar is back in NORMAL; it is posted on the anchor view
        // with a 10 ms delay instead of being shown during attachment.
        if (actualState == ContactListState.NORMAL && openContactPopup) {
            openContactPopup = false;
            moreAction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopupMenu();
                }
            }, 10);
        }
    }

    @Override
    public void onMenuAddNewContactSelected() {
        if (callback != null) {
            callback.onMenuAddNewContactSelected();
        }
    }

    @Override
    public void onMenuCalibrationSelected() {
        // The state is recorded even when setCalibration makes no change because the premium
        // feature is locked.
        actualState = ContactListState.CALIBRATION;
        if (callback != null) {
            callback.onMenuCalibrationSelected();
        }
        setCalibration();
    }

    @Override
    public void onMenuImportContactsSelected() {
        if (callback != null) {
            callback.onMenuImportContactsSelected();
        }
    }

    @Override
    public void onMenuSortContactsSelected() {
        if (callback != null) {
            callback.onMenuSortContactsSelected();
        }
    }

    @Override
    public void onMenuDeleteContactsSelected() {
        if (callback != null) {
            callback.onMenuDeleteContactsSelected();
        }

        // Delete mode switches the layout but does not change actualState, so it is not saved or
        // restored.
        setMenuDeleteOption();
    }

    public void setMenuDeleteOption() {
        changeMenuView(contactListMenuNormalLayout, contactListMenuDeleteContactsLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {

            }
        });
    }

    private void setCalibration() {

        // Without the premium feature unlocked, the normal layout stays in place.
        if (PaymentHelper.isPremiumFeatureUnlocked(getContext())) {
            changeMenuView(contactListMenuNormalLayout, contactListMenuCalibrationLayout, new OnAnimationEnd() {
                @Override
                public void onAnimationEnd() {

                }
            });
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this FrameLayout with attachToRoot true, so the findViewById calls below
        // find the inflated children.
        inflater.inflate(R.layout.item_custom_contact_list_action_bar, this, true);

        contactListMenuNormalLayout = (FrameLayout) findViewById(R.id.contact_list_menu_normal_layout);
        contactListMenuSearchLayout = (LinearLayout) findViewById(R.id.contact_list_menu_search_layout);
        contactListMenuCalibrationLayout = (LinearLayout) findViewById(R.id.contact_list_menu_calibration_layout);
        contactListMenuDeleteContactsLayout = (LinearLayout) findViewById(R.id.contact_list_menu_delete_layout);

        searchAction = (ImageView) findViewById(R.id.search_action);
        moreAction = (ImageView) findViewById(R.id.more_action);
        contactSearchEditView = (TypefaceEditDeleteText) findViewById(R.id.contact_search_edit_view);
        searchDone = (TypefaceButton) findViewById(R.id.search_done);
        calibrationDone = (TypefaceButton) findViewById(R.id.calibration_done);

        cancelDelete = (TypefaceButton) findViewById(R.id.action_cancel_delete);
        deleteSelected = (TypefaceButton) findViewById(R.id.action_delete_selected);

        contactSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the completed edit is acted on; the other two TextWatcher hooks do nothing.
                onTextChangedAction(s);
            }
        });

        searchAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchAction();
            }
        });

        searchDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchDoneAction();
            }
        });

        calibrationDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalibrationDoneAction();
            }
        });

        moreAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreAction();
            }
        });

        cancelDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAction();
            }
        });

        deleteSelected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteSelectedAction();
            }
        });
    }

    public void resetActionBarView() {

        // Slides back from the delete layout without notifying the callback; onCancelAction does
        // the same slide and then calls onCancelDeleteAction.
        backNormalView(contactListMenuDeleteContactsLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {

            }
        });

    }

    private void onDeleteSelectedAction() {

        // Calls the callback without a null check.
        callback.onDeleteSelectedAction();

    }

    private void onCancelAction() {

        backNormalView(contactListMenuDeleteContactsLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {

            }
        });

        // Called right away, while the slide back to the normal layout is still running.
        callback.onCancelDeleteAction();
    }


    public void setOnContactListActionCallback(OnContactListActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Slides hideView out to the left and the normal layout in from the right over 600 ms; with a
     * 1080 px wide screen, hideView moves from 0 to -1080 while the normal layout moves from 1080
     * to 0.
     */
    private void backNormalView(final View hideView, final OnAnimationEnd callback) {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        AnimatorSet animatorSet = new AnimatorSet();

        ArrayList<ObjectAnimator> animateElement = new ArrayList<>();

        ObjectAnimator animateHide = ObjectAnimator.ofFloat(hideView, "translationX", 0, -width);

        ObjectAnimator show = ObjectAnimator.ofFloat(contactListMenuNormalLayout, "translationX", width, 0);

        animateElement.add(animateHide);

        animateElement.add(show);

        ObjectAnimator[] objectAnimators = animateElement.toArray(new ObjectAnimator[animateElement.size()]);

        animatorSet.playTogether(objectAnimators);

        animatorSet.setDuration(600);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the normal layout can be seen sliding in; controls
                // stay disabled until the end.
                contactListMenuNormalLayout.setVisibility(View.VISIBLE);
                blockAllElement();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableAllElement();
                // Controls are re-enabled before the end callback runs, so work done there sees an
                // active bar.
                hideView.setVisibility(View.GONE); //Hide after disable elements set gone
                contactListMenuNormalLayout.setVisibility(View.VISIBLE);
                callback.onAnimationEnd();
            }
        });
        animatorSet.start();

    }

    /**
     * Reverse direction of backNormalView and half its duration: hideView moves from 0 to +width
     * while showView enters from -width to 0 over 300 ms.
     */
    private void changeMenuView(final View hideView, final View showView, final OnAnimationEnd callback) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animateHide = ObjectAnimator.ofFloat(hideView, "translationX", 0, width);
        ObjectAnimator show = ObjectAnimator.ofFloat(showView, "translationX", -width, 0);

        animatorSet.playTogether(animateHide, show);
        animatorSet.setDuration(300);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // showView must be visible when the slide starts, or its entry from the left would
                // not be seen.
                showView.setVisibility(View.VISIBLE);
                blockAllElement();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enableAllElement();
                hideView.setVisibility(View.GONE); //Hide after disable elements set gone
                showView.setVisibility(View.VISIBLE);
                // The caller's end action runs only after the layouts are swapped; setSearch
                // relies on this to show the keyboard once the search field is in place.
                callback.onAnimationEnd();
            }
        });

        animatorSet.start();
    }

    /**
     * Unlike blockAllElement, this leaves the more button enabled.
     */
    public void blockSearchElement() {
        contactSearchEditView.setEnabled(false);
        searchAction.setEnabled(false);
        searchDone.setEnabled(false);
        calibrationDone.setEnabled(false);
    }

    /**
     * The cancel and delete buttons are not disabled here, so they stay active while a slide runs.
     */
    public void blockAllElement() {
        contactSearchEditView.setEnabled(false);
        searchAction.setEnabled(false);
        moreAction.setEnabled(false);
        searchDone.setEnabled(false);
        calibrationDone.setEnabled(false);
    }

    public void enableAllElement() {
        contactSearchEditView.setEnabled(true);
        searchAction.setEnabled(true);
        moreAction.setEnabled(true);
        searchDone.setEnabled(true);
        calibrationDone.setEnabled(true);
    }

    /**
     * Returns the raw, untrimmed text when it has any non-whitespace character, and "" otherwise;
     * "  ann " is returned as it is, "   " gives "".
     */
    public String getSearchText() {
        if (contactSearchEditView != null) {
            Editable text = contactSearchEditView.getText();
            if (text != null) {
                String str = text.toString();
                if (str != null && !str.trim().isEmpty()) {
                    return str;
                }
            }
        }

        return "";
    }

    public void onSearchAction() {
        Logger.i("::ON SEARCH ACTION===");
        // The state is set before the animation starts, so a save during the slide already records
        // SEARCH.
        actualState = ContactListState.SEARCH;
        if (callback != null) {
            callback.onMenuSearchActionSelected();
        }
        setSearch();
    }

    private void setSearch() {
        changeMenuView(contactListMenuNormalLayout, contactListMenuSearchLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                KeyboardUtils.showKeyboard(contactSearchEditView, getContext());
            }
        });
    }

    public void onSearchDoneAction() {
        Logger.i("::ON SEARCH DONE ACTION===");
        actualState = ContactListState.NORMAL;
        // onSearchActionDone is sent only after the slide finishes, while calibration done
        // notifies the callback at once.
        backNormalView(contactListMenuSearchLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                if (callback != null) {
                    callback.onSearchActionDone();
                }
            }
        });
    }

    public void onCalibrationDoneAction() {
        Logger.i("::ON CALIBRATION DONE ACTION===");
        actualState = ContactListState.NORMAL;
        backNormalView(contactListMenuCalibrationLayout, new OnAnimationEnd() {
            @Override
            public void onAnimationEnd() {
            }
        });

        // Sent immediately, without waiting for the slide back to the normal layout.
        if (callback != null) {
            callback.onCalibrationActionDone();
        }
    }

    public void onMoreAction() {
        Logger.i("::ON MORE ACTION===");
        showPopupMenu();
    }

    public void onTextChangedAction(final Editable text) {
        Logger.i("::ON TEXT CHANGE ACTION : [" + text + "]");

        // Debounce: report the search text at most once per 500 ms
        if (text != null && !searchBlock) {
            // The Editable itself is captured, so the report carries its content when the runnable
            // fires; typing "a" at 0 ms and "ab" at 200 ms yields a single report of "ab" at 500
            // ms, and a change at 600 ms starts a new window.
            searchBlock = true;
            contactSearchEditView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSearchContactTextChange(text.toString());
                    }
                    searchBlock = false;
                }
            }, 500);
        }
    }

    private void showPopupMenu() {

        // Created once and reused for every later opening.
        if (popupMenu == null) {
            this.popupMenu = new ContactListMenuPopup(this, getContext());
        }

        // Opening is skipped when the popup is already showing, so repeated taps or a restore do
        // not show it twice.
        if (!popupMenu.isShowing()) {
            popupMenu.showPopupMenu(moreAction, getContext());
        }
    }
}
