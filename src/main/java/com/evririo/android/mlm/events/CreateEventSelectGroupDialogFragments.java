/*
 * Shows a full-screen dialog over a blurred backdrop where the user picks an event group and, in
 * GROUP_AND_ACTION mode, can also start adding a contact or open a lesson. Factory methods pack a
 * mode ordinal and a serializable contact set into arguments, which onCreate unpacks before any
 * view exists. onCreateView picks the layout by mode, and onViewCreated wires each group button by
 * its index in buttons. A group tap goes through selectGroup to onSelectGroup, which hands the
 * group and linked contacts to the target fragment's listener or else starts CreateEventActivity
 * itself, then dismisses after 300 ms. Action taps fade the views out first and open the next
 * screen when the fade ends.
 */
package com.evririo.android.mlm.events;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.faradaj.blurbehind.BlurBehind;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.details.AddOrEditContactActivity;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.GroupWrapper.GroupMetadata;
import com.evririo.android.mlm.office.CalendarPagerViewState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CreateEventSelectGroupDialogFragments extends BaseDialogFragment {

    /**
     * Argument key for the HashSet of contacts; onSelectGroup passes that set to the listener or
     * attaches it to the new event.
     */
    public static final String LINKED_CONTACTS = "linkedContacts";
    /**
     * Group buttons in the order onViewCreated adds them; click wiring and the margin change
     * address them by index, so that order must match the indices used, and selectAction fades
     * every entry.
     */
    List<LinearLayout> buttons;
    View addNewContactAction;
    View lessonAction;

    View closeView;
    /**
     * Stays GROUP_AND_ACTION unless the arguments carry a mode ordinal; onCreateView and
     * onViewCreated read it, so onCreate must set it first.
     */
    protected Mode actualMode = Mode.GROUP_AND_ACTION;
    /**
     * Null when the target fragment is missing or does not implement OnSelectGroupListener, and
     * cleared again on detach.
     */
    private OnSelectGroupListener listener;
    /**
     * Never null after onCreate, because an empty set is used when the arguments lack the key.
     */
    private HashSet<ContactWrapper> linkedContacts;

    public static final String SELECT_GROUP_MODE_KEY = "selectGroupModeKey";

    private static final String NEW_INTENT_MODE = "newIntentMode";

    /**
     * Every factory returns the Impl subclass; this one sets no arguments, so onCreate keeps
     * GROUP_AND_ACTION and an empty contact set.
     */
    public static CreateEventSelectGroupDialogFragmentsImpl newInstance() {
        CreateEventSelectGroupDialogFragmentsImpl fragment = new CreateEventSelectGroupDialogFragmentsImpl();
        return fragment;
    }

    public static CreateEventSelectGroupDialogFragmentsImpl newInstance(HashSet<ContactWrapper> linkedContacts) {
        CreateEventSelectGroupDialogFragmentsImpl fragment = new CreateEventSelectGroupDialogFragmentsImpl();
        Bundle arguments = createArguments(Mode.GROUP_AND_ACTION, linkedContacts);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Wraps the single contact in a one-element set, so all factories produce the same argument
     * shape.
     */
    public static CreateEventSelectGroupDialogFragmentsImpl newInstance(ContactWrapper linkedContact) {
        CreateEventSelectGroupDialogFragmentsImpl fragment = new CreateEventSelectGroupDialogFragmentsImpl();
        HashSet<ContactWrapper> linkedContacts = new HashSet<>();
        linkedContacts.add(linkedContact);

        Bundle arguments = createArguments(Mode.GROUP_AND_ACTION, linkedContacts);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Passes an empty set so the contacts key is present for onCreate.
     */
    public static CreateEventSelectGroupDialogFragmentsImpl newInstance(Mode mode) {
        CreateEventSelectGroupDialogFragmentsImpl fragment = new CreateEventSelectGroupDialogFragmentsImpl();
        Bundle arguments = createArguments(mode, new HashSet<ContactWrapper>());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores the mode as its ordinal, e.g. GROUP as 0 and GROUP_AND_ACTION as 1; onCreate maps it
     * back through Mode.values(), so reordering the enum changes what stored arguments mean.
     */
    public static Bundle createArguments(Mode mode, HashSet<ContactWrapper> linkedContacts) {
        Bundle arguments = new Bundle();
        arguments.putInt(SELECT_GROUP_MODE_KEY, mode.ordinal());
        arguments.putSerializable(LINKED_CONTACTS, linkedContacts);
        return arguments;
    }

    public CreateEventSelectGroupDialogFragments() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("---ON CREATE ");
        // A new list on each creation; onViewCreated appends the looked-up buttons to it.
        buttons = new ArrayList<>();

        if (getArguments() != null && getArguments().containsKey(SELECT_GROUP_MODE_KEY)) {
            Logger.w("IS SELECT GROUP KEY : " + getArguments().getInt(SELECT_GROUP_MODE_KEY));
            int ordinal = getArguments().getInt(SELECT_GROUP_MODE_KEY);
            // A negative ordinal keeps the default mode.
            if (ordinal >= 0)
                actualMode = Mode.values()[ordinal];
        }

        if (getArguments() != null && getArguments().containsKey(LINKED_CONTACTS)) {
            // The factories store a HashSet under this key, which this cast relies on.
            linkedContacts = (HashSet<ContactWrapper>) getArguments().getSerializable(LINKED_CONTACTS);
        } else
            linkedContacts = new HashSet<>();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("0---------------ON CREATE DIALOG");
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );


        // full-screen dialog without title, drawn over a blurred background
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is the blurred bitmap BlurBehind supplies for the activity, so the
        // screen behind shows through blurred.
        dialog.getWindow().setBackgroundDrawable(BlurBehind.getInstance().getBackgroundBitmap(getActivity()));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The target fragment set by the caller becomes the listener; if it does not implement
            // the interface the cast throws ClassCastException, and both caught cases leave the
            // listener null, which selects the fallback in onSelectGroup.
            listener = (OnSelectGroupListener) getTargetFragment();
        } catch (NullPointerException e) {
            // listener is optional
        } catch (ClassCastException e) {
            // listener is optional
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the target fragment is not held after detach.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // DialogFragment attaches the view as the dialog's content inside super.onActivityCreated,
        // so the window is sized to MATCH_PARENT again afterwards to keep it full screen.
        super.onActivityCreated(savedInstanceState);
        // get the OVERALL window of the dialog pop-up...
        Window window = getDialog().getWindow();

        window.getAttributes();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("------ON CREATE VIEW");
        // Inflate the layout to use as dialog or embedded fragment
        View rootView;
        // GROUP mode inflates the group-only layout; any other mode inflates the group-and-action
        // layout.
        if (actualMode == Mode.GROUP) {
            rootView = inflater.inflate(R.layout.fragment_create_event_select_group, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_create_event_select_group_and_action, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ten lookups fix the indices used below: 0 is invitation, 1 one-on-one meeting and
        // so on through 9, which is other.
        buttons.add((LinearLayout) view.findViewById(R.id.group_invitation));
        buttons.add((LinearLayout) view.findViewById(R.id.group_one_on_one_meeting));
        buttons.add((LinearLayout) view.findViewById(R.id.group_group_presentation));
        buttons.add((LinearLayout) view.findViewById(R.id.group_follow_up));
        buttons.add((LinearLayout) view.findViewById(R.id.group_enrolling));
        buttons.add((LinearLayout) view.findViewById(R.id.group_new_member_orientation));
        buttons.add((LinearLayout) view.findViewById(R.id.group_leadership_development));
        buttons.add((LinearLayout) view.findViewById(R.id.group_promoting_events));
        buttons.add((LinearLayout) view.findViewById(R.id.group_product_usage));

        buttons.add((LinearLayout) view.findViewById(R.id.group_other));

        buttons.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupInvitationAction(v);
            }
        });
        buttons.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupOneOnOneMeetingAction(v);
            }
        });
        buttons.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupGroupPresentationAction(v);
            }
        });
        buttons.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onGroupFollowUpAction(v);

            }
        });
        buttons.get(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupEnrollingAction(v);
            }
        });
        buttons.get(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupNewMemberOrientationAction(v);
            }
        });
        buttons.get(6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupLeadershpDevelopmentAction(v);
            }
        });
        buttons.get(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onGroupPromotingEventsAction(v);

            }
        });
        buttons.get(8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupProductUsageAction(v);
            }
        });
        buttons.get(9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupOtherAction(v);
            }
        });

        addNewContactAction = view.findViewById(R.id.select_group_action_add_new_contact);
        // Null-checked because the inflated layout may lack the add-contact view.
        if (addNewContactAction != null) {
            addNewContactAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddNewContactAction();
                }
            });
        }

        // Lesson wiring applies only in GROUP_AND_ACTION mode.
        if (actualMode == Mode.GROUP_AND_ACTION) {
            lessonAction = view.findViewById(R.id.select_group_action_lesson);
            // With self coaching disabled, the lesson view is hidden and the "other" button at
            // index 9 gets a 4 dp right margin instead.
            if (getResources().getBoolean(R.bool.self_coach_enabled)) {
                if (lessonAction != null) {
                    lessonAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLessonAction();
                        }
                    });
                }
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttons.get(9).getLayoutParams();
                layoutParams.rightMargin = PixelUtil.dpToPx(4, getActivity());
                buttons.get(9).setLayoutParams(layoutParams);

                lessonAction.setVisibility(View.GONE);
            }
        }

        // Looked up without a null check, so each layout used needs a view with the id close.
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAction();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void onSelectGroup(GroupMetadata groupName) {

        // Returns early once the fragment is detached or its view is gone, because the delayed
        // dismiss below posts to getView().
        if (!isAdded() || getView() == null)
            return;

        Logger.i("LISTENER is null : " + (listener == null));
        if (listener != null) {
            // With a listener, the target fragment creates the event; this fragment only reports
            // the group and the linked contacts.
            listener.onSelectGroup(groupName, linkedContacts);
        } else {
            // Fallback: resolve the local group id, build an event holding the linked contacts,
            // derive the event source from the current CalendarPagerViewState and start
            // CreateEventActivity from the host activity with request code 122, so the activity's
            // onActivityResult receives the result.
            long localGroupId = GroupDAO.getGroupIdByGroupName(groupName, getActivity());
            EventWrapper eventWrapper = EventWrapper.newInstance(localGroupId);
            eventWrapper.setEventContacts(linkedContacts);
            FlurryEventSourceParam.Value eventSource = FlurryEventSourceParam.getValueFromCalendarPagerViewState(CalendarPagerViewState.getInstance()
                    .getState());
            Intent i = CreateEventActivity.newIntent(eventWrapper, false, eventSource, getActivity());
            getActivity().startActivityForResult(i, 122);
        }


        // Dismisses 300 ms later instead of at once; dismissAllowingStateLoss avoids the exception
        // a plain dismiss throws once the host state is saved, which can happen after the new
        // activity starts, and isAdded skips a fragment already removed.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    dismissAllowingStateLoss();
            }
        }, 300L);


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    private void selectAction(final Action action) {
        // fade out
        closeView.setVisibility(View.GONE);
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<ObjectAnimator> animateElement = new ArrayList<ObjectAnimator>();


        // Each group button fades from alpha 1 to 0.
        for (View v : buttons) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
            animateElement.add(anim);
        }

        // The action not chosen fades too: LESSON fades the add-contact view, any other action
        // fades the lesson view, and the chosen view stays visible.
        if (action == Action.LESSON) {
            View addNewContactAction = getView().findViewById(R.id.select_group_action_add_new_contact);
            ObjectAnimator anim = ObjectAnimator.ofFloat(addNewContactAction, "alpha", 1, 0);
            animateElement.add(anim);
        } else {
            View lessonView = getView().findViewById(R.id.select_group_action_lesson);
            ObjectAnimator anim = ObjectAnimator.ofFloat(lessonView, "alpha", 1, 0);
            animateElement.add(anim);
        }


        ObjectAnimator[] objectAnimators = animateElement.toArray(new ObjectAnimator[animateElement.size()]);

        animatorSet.playTogether(objectAnimators);
        // All animators run together for 300 ms.
        animatorSet.setDuration(300L);

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next screen opens only after the fade has ended.
                onSelectAction(action);
            }
        });

        animatorSet.start();
    }

    private void onSelectAction(Action action) {
        Intent i;

        // LESSON reopens the navigation drawer activity; with CLEAR_TOP plus SINGLE_TOP an
        // existing instance is brought to the front and receives the intent through onNewIntent,
        // carrying NEW_INTENT_MODE set to "lesson".
        if (action == Action.LESSON) {
            i = NavigationDrawerActivity.prepareIntent(getActivity());
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(NEW_INTENT_MODE, "lesson");
        } else {
            // ADD_NEW_PERSON and NEW_TASK both open the contact editor.
            i = AddOrEditContactActivity.newIntent(getActivity());
        }
        startActivity(i);
        // Dismissed right after starting the activity, so the dialog is gone when the user
        // returns.
        dismiss();
    }

    /**
     * The view argument is not read; every group tap ends in onSelectGroup.
     */
    private void selectGroup(View view, GroupMetadata groupName) {
        Logger.i("SIZE :" + buttons.size());
        onSelectGroup(groupName);
    }

    public void onGroupInvitationAction(View view) {
        Logger.i("-->onGroupInvitationAction");
        selectGroup(view, GroupMetadata.INVITATION);
    }

    /**
     * The one-on-one meeting button maps to SINGLE_PRESENTATION.
     */
    public void onGroupOneOnOneMeetingAction(View view) {
        Logger.i("-->onGroupOneOnOneMeetingAction");
        selectGroup(view, GroupMetadata.SINGLE_PRESENTATION);
    }

    public void onGroupGroupPresentationAction(View view) {
        Logger.i("-->onGroupGroupPresentationAction");
        selectGroup(view, GroupMetadata.GROUP_PRESENTATION);
    }


    public void onGroupFollowUpAction(View view) {
        Logger.i("-->onGroupFollowUpAction");
        selectGroup(view, GroupMetadata.FOLLOW_UP);
    }

    public void onGroupEnrollingAction(View view) {
        Logger.i("-->onGroupEnrollingAction");
        selectGroup(view, GroupMetadata.ENROLLING);
    }

    public void onGroupNewMemberOrientationAction(View view) {
        Logger.i("-->onGroupNewMemberOrientationAction");
        selectGroup(view, GroupMetadata.NEW_MEMBER_ORIENTATION);
    }

    /**
     * The leadership development button maps to TEAM_TRAINING.
     */
    public void onGroupLeadershpDevelopmentAction(View view) {
        Logger.i("-->onGroupLeadershpDevelopmentAction");
        selectGroup(view, GroupMetadata.TEAM_TRAINING);
    }

    public void onGroupPromotingEventsAction(View view) {
        Logger.i("-->onGroupPromotingEventsAction");
        selectGroup(view, GroupMetadata.PROMOTING_EVENTS);
    }

    /**
     * The product usage button maps to BUILDING_DEPTH.
     */
    public void onGroupProductUsageAction(View view) {
        Logger.i("-->onGroupProductUsageAction");
        selectGroup(view, GroupMetadata.BUILDING_DEPTH);
    }

    public void onGroupOtherAction(View view) {
        Logger.i("-->onGroupOtherAction");
        selectGroup(view, GroupMetadata.OTHER);
    }


    public void onAddNewContactAction() {
        Logger.i("ON ADD NEW CONTACT CLICK");
        selectAction(Action.ADD_NEW_PERSON);
    }

    public void onLessonAction() {
        Logger.i("ON LESSON CLICK");
        selectAction(Action.LESSON);

    }

    /**
     * Dismisses with no animation and no listener callback.
     */
    public void onCloseAction() {
        dismiss();
    }


    /**
     * selectAction and onSelectAction test only for LESSON, so any other value takes the
     * add-contact path.
     */
    public enum Action {
        ADD_NEW_PERSON,
        LESSON,
        NEW_TASK
    }

    /**
     * Stored in arguments by ordinal, so the order of these constants is part of the argument
     * format.
     */
    public enum Mode {
        GROUP,
        GROUP_AND_ACTION
    }


    /**
     * Implemented by the target fragment to take over event creation; it receives the chosen group
     * and the contact set read from the arguments.
     */
    public interface OnSelectGroupListener {
        public void onSelectGroup(GroupWrapper.GroupMetadata groupName, HashSet<ContactWrapper> linkedContacts);
    }
}
