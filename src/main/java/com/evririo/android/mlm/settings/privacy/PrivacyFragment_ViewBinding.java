/*
 * Binds the privacy screen's views onto a PrivacyFragment and wires its click handlers, then
 * undoes all of it in unbind. The constructor looks up each view by id in source through the
 * Finder, which throws if a required view is absent. Save and default-settings clicks call their
 * own target methods, while seven info buttons share onInfoButtonClick and pass the clicked view.
 * Each button view is kept in a field so unbind can detach its listener. unbind may run only once
 * per binding, because a second call throws.
 */
package com.evririo.android.mlm.settings.privacy;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.evririo.android.mlm.R;

/**
 * Generic in T so the same binding also serves subclasses of PrivacyFragment and can assign their
 * fields directly.
 */
public class PrivacyFragment_ViewBinding<T extends PrivacyFragment> implements Unbinder {
  /**
   * Stays set until unbind, so null here is how unbind detects that the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * This and the button fields below are the only references kept to the clickable views, which
   * unbind needs to remove their listeners.
   */
  private View saveActionView;

  private View defaultSettingsView;

  private View rankPositionButtonView;

  private View friendListButtonView;

  private View contactDataButtonView;

  private View statsButtonView;

  private View badgesButtonView;

  private View activityHistoryButtonView;

  private View searchVisibilityButtonView;

  /**
   * Plain fields are bound first, then the click listeners, then the two view lists, so a missing
   * id stops binding at the first failing lookup.
   */
  public PrivacyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.scrollContainer = finder.findRequiredViewAsType(source, R.id.scrollContainer, "field 'scrollContainer'", ScrollView.class);
    // placeholder1 to placeholder3 use the same ids as the first three entries of placeholderList,
    // so the target holds each of these frames twice.
    target.placeholder1 = finder.findRequiredViewAsType(source, R.id.placeholder_rank, "field 'placeholder1'", FrameLayout.class);
    target.placeholder2 = finder.findRequiredViewAsType(source, R.id.placeholder_friends, "field 'placeholder2'", FrameLayout.class);
    target.placeholder3 = finder.findRequiredViewAsType(source, R.id.placeholder_contact, "field 'placeholder3'", FrameLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.save_button, "method 'onSaveClick'");
    saveActionView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap on save runs
    // onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.default_settings_button, "method 'onDefaultSettingsClick'");
    defaultSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefaultSettingsClick();
      }
    });
    // All seven info buttons call the same method with the clicked view p0, so the target must
    // tell them apart by that view, for example by its id.
    view = finder.findRequiredView(source, R.id.rank_position_button, "method 'onInfoButtonClick'");
    rankPositionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.friend_list_button, "method 'onInfoButtonClick'");
    friendListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_data_button, "method 'onInfoButtonClick'");
    contactDataButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stats_button, "method 'onInfoButtonClick'");
    statsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.badges_button, "method 'onInfoButtonClick'");
    badgesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_history_button, "method 'onInfoButtonClick'");
    activityHistoryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_visibility_button, "method 'onInfoButtonClick'");
    searchVisibilityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClick(p0);
      }
    });

    // The order matters to code that indexes this list: six categories with three boxes each
    // (upline, downline, friend), then search visibility alone, e.g. rank position is 0 to 2,
    // stats is 9 to 11, and search is index 18.
    target.privacyCheckBoxList = Utils.listOf(
        finder.findRequiredViewAsType(source, R.id.rank_position_upline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.rank_position_downline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.rank_position_friend, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.friend_list_upline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.friend_list_downline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.friend_list_friend, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.contact_data_upline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.contact_data_downline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.contact_data_friend, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.stats_upline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.stats_downline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.stats_friend, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.badges_upline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.badges_downline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.badges_friend, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.activity_history_upline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.activity_history_downline, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.activity_history_friend, "field 'privacyCheckBoxList'", CheckBox.class),
        finder.findRequiredViewAsType(source, R.id.search_visibility_checkbox, "field 'privacyCheckBoxList'", CheckBox.class));
    // Seven frames in the same category order as the info buttons and checkbox groups, so index 3
    // is stats and index 6 is search.
    target.placeholderList = Utils.listOf(
        finder.findRequiredViewAsType(source, R.id.placeholder_rank, "field 'placeholderList'", FrameLayout.class),
        finder.findRequiredViewAsType(source, R.id.placeholder_friends, "field 'placeholderList'", FrameLayout.class),
        finder.findRequiredViewAsType(source, R.id.placeholder_contact, "field 'placeholderList'", FrameLayout.class),
        finder.findRequiredViewAsType(source, R.id.placeholder_stats, "field 'placeholderList'", FrameLayout.class),
        finder.findRequiredViewAsType(source, R.id.placeholder_badges, "field 'placeholderList'", FrameLayout.class),
        finder.findRequiredViewAsType(source, R.id.placeholder_history, "field 'placeholderList'", FrameLayout.class),
        finder.findRequiredViewAsType(source, R.id.placeholder_search, "field 'placeholderList'", FrameLayout.class));
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the null check reject a repeated unbind before any
    // field is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's view fields stops the fragment from holding views after its layout is
    // gone.
    target.scrollContainer = null;
    target.placeholder1 = null;
    target.placeholder2 = null;
    target.placeholder3 = null;
    target.privacyCheckBoxList = null;
    target.placeholderList = null;

    // Each listener is removed before its field is nulled, because after that no reference to the
    // view remains here.
    saveActionView.setOnClickListener(null);
    saveActionView = null;
    defaultSettingsView.setOnClickListener(null);
    defaultSettingsView = null;
    rankPositionButtonView.setOnClickListener(null);
    rankPositionButtonView = null;
    friendListButtonView.setOnClickListener(null);
    friendListButtonView = null;
    contactDataButtonView.setOnClickListener(null);
    contactDataButtonView = null;
    statsButtonView.setOnClickListener(null);
    statsButtonView = null;
    badgesButtonView.setOnClickListener(null);
    badgesButtonView = null;
    activityHistoryButtonView.setOnClickListener(null);
    activityHistoryButtonView = null;
    searchVisibilityButtonView.setOnClickListener(null);
    searchVisibilityButtonView = null;

    // Cleared last, so any later unbind call hits the IllegalStateException above.
    this.target = null;
  }
}
