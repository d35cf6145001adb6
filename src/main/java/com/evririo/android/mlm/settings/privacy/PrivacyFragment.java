/*
 * Edits the local user's privacy flags. The user is loaded by id through ProfileDAO, and the
 * user's 19 flags are copied into the checkboxes by position. Save copies the checkboxes back into
 * the same user object, persists it and finishes. Reset-to-default changes only the checkboxes
 * until Save is pressed. The info buttons each hide themselves and open a RawInfoCard in the
 * matching placeholder, scroll it into view, and show the button again when the card closes. One
 * shared index order must stay in step across the checkbox binding, initSettings, setDefault and
 * updateUserPrivacySettings.
 */
package com.evririo.android.mlm.settings.privacy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.cards.RawInfoCard;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;

import java.util.ArrayList;
import java.util.List;

public class PrivacyFragment extends BaseFragment implements PrivacyViewInterface {

    private View backAction; /* Back action view */
    private FrameLayout placeholder;
    private long localUserId;
    private UserWrapper user;

    @BindView(R.id.placeholder_rank)
    FrameLayout placeholder1;
    @BindView(R.id.placeholder_friends)
    FrameLayout placeholder2;
    @BindView(R.id.placeholder_contact)
    FrameLayout placeholder3;

    /**
     * List positions 0 to 6 are the index values that onInfoButtonClick passes to showInfoCard, so
     * this order must match the switch cases.
     */
    @BindViews({R.id.placeholder_rank, R.id.placeholder_friends, R.id.placeholder_contact, R.id.placeholder_stats, R.id.placeholder_badges, R.id.placeholder_history, R.id.placeholder_search})
    List<FrameLayout> placeholderList;

    /**
     * This order defines index 0 to 18 for initSettings, the defaults array and
     * updateUserPrivacySettings; reordering ids here silently moves each flag onto a different
     * checkbox.
     */
    @BindViews({R.id.rank_position_upline, R.id.rank_position_downline, R.id.rank_position_friend, R.id.friend_list_upline, R.id.friend_list_downline, R.id.friend_list_friend, R.id.contact_data_upline, R.id.contact_data_downline, R.id.contact_data_friend, R.id.stats_upline,
            R.id.stats_downline, R.id.stats_friend, R.id.badges_upline, R.id.badges_downline, R.id.badges_friend, R.id.activity_history_upline, R.id.activity_history_downline, R.id.activity_history_friend, R.id.search_visibility_checkbox})
    List<CheckBox> privacyCheckBoxList;

    /**
     * Built in initSettings in checkbox order, and used there only to fill the checkboxes.
     */
    private List<Boolean> privacyUserOptionsList;

    @BindView(R.id.scrollContainer)
    ScrollView scrollContainer;

    public static PrivacyFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyFragment fragment = new PrivacyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_privacy, container, false);
        // Populates the annotated fields from the inflated view; no bound field is usable before
        // this call.
        ButterKnife.bind(this, view);

        /* Back action finishes the Activity */
        backAction = view.findViewById(R.id.back_action);
        if (backAction != null) {
            backAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the checkboxes are already bound when initSettings fills
        // them. When no user matches the id, user stays null: the checkboxes keep their layout
        // state, and Save closes the screen without persisting.
        localUserId = PropertiesManager.getUserId(getActivity());
        user = ProfileDAO.getInstance(getActivity()).selectUserById(localUserId);
        // Recreated on each call, so a repeat of onActivityCreated does not append to older
        // values.
        privacyUserOptionsList = new ArrayList<>();
        if (user != null) {
            initSettings();
        }
    }

    private void initSettings() {
        Logger.d("Add UserWrapper privacy options to list...");
        privacyUserOptionsList.add(user.isPrivacyLeadershipUpline());
        privacyUserOptionsList.add(user.isPrivacyLeadershipDownline());
        privacyUserOptionsList.add(user.isPrivacyLeadershipFriend());
        privacyUserOptionsList.add(user.isPrivacyListFriendsUpline());
        privacyUserOptionsList.add(user.isPrivacyListFriendsDownline());
        privacyUserOptionsList.add(user.isPrivacyListFriendsFriend());
        privacyUserOptionsList.add(user.isPrivacyContactUpline());
        privacyUserOptionsList.add(user.isPrivacyContactDownline());
        privacyUserOptionsList.add(user.isPrivacyContactFriend());
        privacyUserOptionsList.add(user.isPrivacyStatisticsUpline());
        privacyUserOptionsList.add(user.isPrivacyStatisticsDownline());
        privacyUserOptionsList.add(user.isPrivacyStatisticsFriend());
        privacyUserOptionsList.add(user.isPrivacyBadgesUpline());
        privacyUserOptionsList.add(user.isPrivacyBadgesDownline());
        privacyUserOptionsList.add(user.isPrivacyBadgesFriend());
        privacyUserOptionsList.add(user.isPrivacyActivityHistoryUpline());
        privacyUserOptionsList.add(user.isPrivacyActivityHistoryDownline());
        privacyUserOptionsList.add(user.isPrivacyActivityHistoryFriend());
        privacyUserOptionsList.add(user.isPrivacyVisibility());

        // Both lists hold 19 entries when the layout matches; on any mismatch no checkbox is
        // touched and only an error is logged.
        if (privacyUserOptionsList.size() == privacyCheckBoxList.size()) {
            Logger.d("Set CheckBoxes...");
            for (int i = 0; i < privacyCheckBoxList.size(); i++) {
                Logger.d("Option checked: " + String.valueOf(privacyUserOptionsList.get(i)));
                privacyCheckBoxList.get(i).setChecked(privacyUserOptionsList.get(i));
            }
            Logger.d("[DONE]");
        } else {
            Logger.e("Lists are not equal!");
        }
    }

    private void setDefault() {
        // Applied by position: for example, index 4 false unchecks friend_list_downline and index
        // 18 true checks search_visibility_checkbox.
        boolean[] defaultOptions = new boolean[]{true, true, true, true, false, false, true, true, false, true, false, false, true, true, true, true, false, false, true};

        // A length mismatch leaves every checkbox unchanged without any log.
        if (defaultOptions.length == privacyCheckBoxList.size()) {
            for (int i = 0; i < privacyCheckBoxList.size(); i++) {
                privacyCheckBoxList.get(i).setChecked(defaultOptions[i]);
            }
        }
    }

    /**
     * Reads fixed positions 0 to 18, so privacyCheckBoxList must hold at least 19 entries or get()
     * throws. It changes only the in-memory user; onSaveClick persists it.
     */
    private void updateUserPrivacySettings() {
        if (user != null) {
            user.setPrivacyLeadershipUpline(privacyCheckBoxList.get(0).isChecked());
            user.setPrivacyLeadershipDownline(privacyCheckBoxList.get(1).isChecked());
            user.setPrivacyLeadershipFriend(privacyCheckBoxList.get(2).isChecked());
            user.setPrivacyListFriendsUpline(privacyCheckBoxList.get(3).isChecked());
            user.setPrivacyListFriendsDownline(privacyCheckBoxList.get(4).isChecked());
            user.setPrivacyListFriendsFriend(privacyCheckBoxList.get(5).isChecked());
            user.setPrivacyContactUpline(privacyCheckBoxList.get(6).isChecked());
            user.setPrivacyContactDownline(privacyCheckBoxList.get(7).isChecked());
            user.setPrivacyContactFriend(privacyCheckBoxList.get(8).isChecked());
            user.setPrivacyStatisticsUpline(privacyCheckBoxList.get(9).isChecked());
            user.setPrivacyStatisticsDownline(privacyCheckBoxList.get(10).isChecked());
            user.setPrivacyStatisticsFriend(privacyCheckBoxList.get(11).isChecked());
            user.setPrivacyBadgesUpline(privacyCheckBoxList.get(12).isChecked());
            user.setPrivacyBadgesDownline(privacyCheckBoxList.get(13).isChecked());
            user.setPrivacyBadgesFriend(privacyCheckBoxList.get(14).isChecked());
            user.setPrivacyActivityHistoryUpline(privacyCheckBoxList.get(15).isChecked());
            user.setPrivacyActivityHistoryDownline(privacyCheckBoxList.get(16).isChecked());
            user.setPrivacyActivityHistoryFriend(privacyCheckBoxList.get(17).isChecked());
            user.setPrivacyVisibility(privacyCheckBoxList.get(18).isChecked());
        }
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    public void onBackAction() {
        finishActivity();
    }

    /* onButtonClick Actions */
    @OnClick(R.id.save_button)
    public void onSaveClick() {
        // Checkbox states must be copied into the user before insertOrUpdateUser, or the old
        // values would be written.
        updateUserPrivacySettings();
        if (user != null) {
            Logger.d("Save new settings");
            ProfileDAO.getInstance(getActivity()).insertOrUpdateUser(user);
        }
        finishActivity();
    }

    @OnClick(R.id.default_settings_button)
    public void onDefaultSettingsClick() {
        // A null listener on No leaves the dialog's default dismiss as the only effect; Yes resets
        // the checkboxes without saving.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(R.string.alert_message_reset_to_default)
                .setNegativeButton(R.string.alert_button_no, null)
                .setPositiveButton(R.string.alert_button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDefault();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick({R.id.rank_position_button, R.id.friend_list_button, R.id.contact_data_button, R.id.stats_button, R.id.badges_button, R.id.activity_history_button, R.id.search_visibility_button})
    public void onInfoButtonClick(final View v) {
        // The button stays hidden while its card is open, which stops a second card opening for
        // the same section; onCardClosed shows it again.
        v.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.rank_position_button:
                // The third argument selects the placeholder; for example, stats_button passes 3,
                // which is placeholder_stats in placeholderList.
                showInfoCard(R.string.privacy_ranking_position, R.raw.privacy_leadership, 0, v);
                break;
            case R.id.friend_list_button:
                showInfoCard(R.string.privacy_friend_list, R.raw.privacy_friends, 1, v);
                break;
            case R.id.contact_data_button:
                showInfoCard(R.string.privacy_contact_data, R.raw.privacy_contact, 2, v);
                break;
            case R.id.stats_button:
                showInfoCard(R.string.privacy_stats, R.raw.privacy_statistics, 3, v);
                break;
            case R.id.badges_button:
                showInfoCard(R.string.privacy_badges, R.raw.privacy_badges, 4, v);
                break;
            case R.id.activity_history_button:
                showInfoCard(R.string.privacy_activity_history, R.raw.privacy_history, 5, v);
                break;
            case R.id.search_visibility_button:
                showInfoCard(R.string.privacy_search_visibility, R.raw.privacy_visibility, 6, v);
                break;
            default:
                break;
        }
    }

    private void displayDialog(@StringRes int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(message)
                .setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The listener keeps the button v so it can be shown again, and uses index to find the same
     * placeholder for scrolling and removal.
     */
    private void showInfoCard(@StringRes final int title, @RawRes int message, final int index, final View v) {
        final RawInfoCard infoCard = new RawInfoCard(index, getActivity(),
                title, message, new RawInfoCard.InfoCardListener() {
            @Override
            public void onCardOpened(int index) {
                scrollToView(scrollContainer, placeholderList.get(index));
            }

            @Override
            public void onCloseInfoCard(int index) {
                Logger.d("Card Closed");
                // Relies on the card being the placeholder's first child, as added below.
                RawInfoCard card = (RawInfoCard) placeholderList.get(index).getChildAt(0);
                card.removeFromParentView(placeholderList.get(index), true);
            }

            @Override
            public void onCardClosed(int index) {
                v.setVisibility(View.VISIBLE);
            }
        });

        infoCard.addView(placeholderList.get(index), true);
    }

    public void scrollToView(final ScrollView scrollView, final View view) {

        // View needs a focus
        view.getParent().requestChildFocus(view, view);

        // getHitRect fills off with the scroll view's bounds, and getLocalVisibleRect then
        // overwrites it, returning false only when no part of view is visible. A scroll therefore
        // happens only for a fully hidden view.
        Rect off = new Rect();
        scrollView.getHitRect(off);

        if (!view.getLocalVisibleRect(off)) {
            // Posting defers the scroll until after the current main-thread message, so
            // view.getBottom() is read after layout work already queued for the new card.
            new Handler().post(new Runnable() {
                public void run() {
                    // getBottom() is measured in the view's parent coordinates, and the horizontal
                    // scroll stays at 0.
                    scrollView.smoothScrollTo(0, view.getBottom());
                }
            });
        }
    }
}
