/*
 * Wires the activity's views and callbacks. The constructor looks up the required switch and back
 * control in the source, stores the switch in the activity's field, and attaches listeners that
 * call the activity's handlers. It keeps its own view references so that unbind can detach them.
 * unbind clears the field and the listeners, and may run only once per binding.
 */
package com.evririo.android.mlm.settings.help.tutorial;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class TutorialSettingActivity_ViewBinding<T extends TutorialSettingActivity> implements Unbinder {
  protected T target;

  private View tutorialSwitchView;

  private View backActionView;

  public TutorialSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and this text names the field and method in
    // that error.
    view = finder.findRequiredView(source, R.id.tutorial_switch, "field 'tutorialSwitch' and method 'onTutorialSwitchChanged'");
    target.tutorialSwitch = finder.castView(view, R.id.tutorial_switch, "field 'tutorialSwitch'", Switch.class);
    tutorialSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTutorialSwitchChanged(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    backActionView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap reaches onBackAction
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, since each binding is cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tutorialSwitch = null;

    ((CompoundButton) tutorialSwitchView).setOnCheckedChangeListener(null);
    tutorialSwitchView = null;
    backActionView.setOnClickListener(null);
    backActionView = null;

    this.target = null;
  }
}
