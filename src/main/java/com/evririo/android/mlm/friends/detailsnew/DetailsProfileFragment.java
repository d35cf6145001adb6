/*
 * Shows one friend's profile as a list: a header built from the friend's contact details and
 * read-only calibration bars, followed by a timeline of events linked to the friend's local
 * contact. The fragment reads the FriendUser from its arguments, builds the header and its
 * ProfileViewHolder, then loads the timeline asynchronously into a ContactTimelineAdapter only
 * when the friend has a contact id. The header buttons connect the friend to a local contact
 * through another activity or disconnect it through a server task, and setUserContactId rebuilds
 * the header, click listeners and timeline whenever that id changes. The user, adapter and
 * profileViewHolder fields are shared by all of these paths.
 */
package com.evririo.android.mlm.friends.detailsnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.faradaj.blurbehind.BlurBehind;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.SimpleResponse;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.timeline.ContactEventGroup;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineAdapter;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineElement;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineRepository;
import com.evririo.android.mlm.contacts.timeline.EventAction;
import com.evririo.android.mlm.contacts.timeline.Type;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.matchfriend.MatchFriendActivity;
import com.evririo.android.mlm.friends.matchfriend.UnpinContactTaskAbstract;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.selfcoach.WheelOfLifeSeekBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailsProfileFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Request code passed to the group selection dialog, which reports its result back to this
     * fragment as its target.
     */
    private static final int REQUEST_CODE_TARGET_FRAGMENT_SELECT_GROUP = 123;

    /**
     * Request codes for activities started from the parent fragment, so their results reach the
     * parent's onActivityResult rather than this fragment's.
     */
    private static final int REQUEST_CONNECT_CONTACT_CODE = 421;
    private static final int REQUEST_EVENT_DETAILS_CODE = 129;


    /**
     * Friend shown by this fragment, read from the "user" argument in onCreate; its contact id
     * decides whether the group button, calibration, history and timeline are shown.
     */
    private FriendUser user;

    protected static DisplayImageOptions downloadImageOptions;


    private ProfileViewHolder profileViewHolder;

    /**
     * Build the fragment through this factory so onCreate finds the "user" argument it
     * dereferences.
     */
    public static DetailsProfileFragment newInstance(FriendUser user) {

        Bundle args = createArguments(user);

        DetailsProfileFragment fragment = new DetailsProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The "user" key must match the key read back in onCreate.
     */
    public static Bundle createArguments(FriendUser user) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        return args;
    }

    private View headerView;
    private FriendDetailsFragment.OnFriendChangesListener listener;
    private ContactTimelineAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained instances are not supported for nested fragments, so the instance is retained
        // only when hosted directly by an activity; a retained instance keeps its adapter field
        // across configuration changes.
        setRetainInstance(getParentFragment() == null);

        if (getArguments() != null) {
            user = (FriendUser) getArguments().getSerializable("user");
        }

        // Dereferences user right away, so the arguments must carry a FriendUser under "user".
        Logger.i(user.getContactId() != null ? "USER IS MERGED WITH LOCAL CONTACT ID: " + user.getContactId() : "USER IS NOT MERGED WITCH LOCAL CONTACT ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.friends_details_profile_fragment, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is added before any adapter is attached; older ListView versions accept
        // header views only before setAdapter.
        initListView(savedInstanceState);

        // With a contact id the timeline is loaded or reattached; without one an empty adapter is
        // set so the header still shows.
        if (user.getContactId() != null) {
            prepareListAdapter();
        } else {
            setListAdapter(new ContactTimelineAdapter(getActivity(), new ArrayList<>()));
        }

        setOnClickListeners();
    }

    /**
     * Only the group add button registers this fragment as its click listener, through
     * initAddGroupButton, so every click here opens group selection.
     */
    @Override
    public void onClick(View v) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The friend's server contact id is resolved to the local contact that the group
                // dialog works on.
                ContactWrapper c = ContactsDAO.getInstance(getApplicationContext()).selectContactByServerId(user.getContactId());
                CreateEventSelectGroupDialogFragmentsImpl dialogFragments = CreateEventSelectGroupDialogFragmentsImpl.newInstance(c);
                dialogFragments.setTargetFragment(DetailsProfileFragment.this, REQUEST_CODE_TARGET_FRAGMENT_SELECT_GROUP);
                ActivityHelper.showFragmentDialog(dialogFragments, getFragmentManager());
            }
        };

        // BlurBehind.getInstance().execute receives the current activity along with the
        // dialog-showing runnable.
        BlurBehind.getInstance()
                .execute(getActivity(), runnable);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // the header view takes position 0
        if (adapter == null || position < l.getHeaderViewsCount()) {
            return;
        }
        ContactTimelineElement element = adapter.getItem(position - 1);
        Logger.i("On list item click : :" + element);
        EventWrapper event = element.getEventWrapper();
        // Only timeline rows whose event has a local id open the event screen; rows without one
        // ignore the tap.
        if (event != null && event.getLocalEventId() != null) {
            Intent i = CreateEventActivity.newIntent(event, false, FlurryEventSourceParam.Value.FRIEND_DETAILS, getActivity());
            // Started from the parent fragment with REQUEST_EVENT_DETAILS_CODE, so the parent
            // receives the result.
            getParentFragment().startActivityForResult(i, REQUEST_EVENT_DETAILS_CODE);
        }
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {

        // Stays null when the host is not a FriendDetailsActivity, since the source and friend
        // type come from that activity.
        FlurryFriends.FriendsFriendDetailsScreen screen = null;
        if (getActivity() instanceof FriendDetailsActivity) {
            FriendDetailsActivity activity = (FriendDetailsActivity) getActivity();
            screen = new FlurryFriends.FriendsFriendDetailsScreen(
                    getLevelParam(),
                    activity.getFriendTypeParam(),
                    activity.getSourceParam()
            );
        }

        return screen;
    }


    /**
     * Stored listener is told through onFavouriteChanged after a successful disconnect.
     */
    public void setListener(FriendDetailsFragment.OnFriendChangesListener listener) {
        this.listener = listener;
    }

    private void initListView(Bundle savedInstanceState) {
        // Inflated with a null parent because ListView attaches the header itself through
        // addHeaderView.
        headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.friends_details_profile_header, null);

        if (user.getContactId() != null) {
            // The group button is wired only when the friend is linked to a local contact and
            // hidden otherwise.
            initAddGroupButton(headerView);
        } else {
            headerView.findViewById(R.id.group_add_action).setVisibility(View.GONE);
        }
        getListView().addHeaderView(headerView);

        // The holder must be filled here because setOnClickListeners later reads the phone and
        // email text from it.
        profileViewHolder = new ProfileViewHolder(headerView);
        profileViewHolder.fill(user, getApplicationContext());

        // Removes separators between timeline rows and below the header.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }

    /**
     * First call creates an empty adapter and starts the async load, which attaches it once the
     * data arrives; later calls, such as after a retained instance rebuilds its view, reattach the
     * existing adapter with no reload.
     */
    private void prepareListAdapter() {
        if (adapter == null) {
            Logger.i("CREATING NEW ADAPTER");
            adapter = new ContactTimelineAdapter(getActivity(), new ArrayList<ContactTimelineElement>());
            getContactTimelineContent();
        } else {
            setListAdapter(adapter);
        }
    }

    /**
     * The list gets an empty adapter, and the field is then set to null so the next
     * prepareListAdapter call builds a fresh adapter and reloads the timeline.
     */
    private void clearAdapter() {
        adapter = new ContactTimelineAdapter(getActivity(), new ArrayList<ContactTimelineElement>());
        getListView().setAdapter(adapter);
        adapter = null;
    }

    /**
     * Starts from an empty adapter and reloads; the list keeps showing the old adapter until the
     * load callback calls setListAdapter with the new one.
     */
    public void notifyAdapterDatasetChanged() {
        adapter = new ContactTimelineAdapter(getActivity(), new ArrayList<ContactTimelineElement>());
        getContactTimelineContent();
    }


    /**
     * Called with a new id after connecting and with null after a successful disconnect, so the
     * whole header and its actions are brought into line with the new link state.
     */
    public void setUserContactId(Long contactId) {
        Logger.i("Set user contact id request with contact: " + contactId);
        user.setContactId(contactId);

        if (user.getContactId() != null) {
            headerView.findViewById(R.id.group_add_action).setVisibility(View.VISIBLE);
            initAddGroupButton(headerView);
        } else {
            headerView.findViewById(R.id.group_add_action).setVisibility(View.GONE);
        }

        // Removing and re-adding the header keeps it as the list's only header, which the position
        // shift in onListItemClick depends on.
        getListView().removeHeaderView(headerView);
        getListView().addHeaderView(headerView);

        // A new holder rebinds the same header views and keeps each section's expanded state. It must
        // be filled before setOnClickListeners, which reads the filled phone and email text.
        ProfileViewHolder previousHolder = profileViewHolder;
        profileViewHolder = new ProfileViewHolder(headerView);
        profileViewHolder.expandedInfo = previousHolder.expandedInfo;
        profileViewHolder.expandedCalibrate = previousHolder.expandedCalibrate;
        profileViewHolder.fill(user, getApplicationContext());

        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        // Reattaches or reloads the timeline for the current adapter state; the disconnect path
        // calls clearAdapter right after this.
        prepareListAdapter();
        setOnClickListeners();

    }

    /**
     * Phone and email listeners are attached only when the shown text is not blank; each listener
     * keeps the untrimmed text as it appears in the view.
     */
    private void setOnClickListeners() {
        if (!profileViewHolder.phone.getText().toString().trim().isEmpty()) {
            String phone = profileViewHolder.phone.getText().toString();
            profileViewHolder.phone.setOnClickListener(new OnPhoneClickListener(phone));
            profileViewHolder.phoneIcon.setOnClickListener(new OnPhoneClickListener(phone));
        }

        if (!profileViewHolder.email.getText().toString().trim().isEmpty()) {
            String email = profileViewHolder.email.getText().toString();
            profileViewHolder.email.setOnClickListener(new OnMailClickListener(email));
            profileViewHolder.emailIcon.setOnClickListener(new OnMailClickListener(email));
        }

        // The same button disconnects a linked friend and starts matching for an unlinked one,
        // matching the label set in fillContactInfo.
        if (user.getContactId() != null) {
            profileViewHolder.matchFriendButton.setOnClickListener(new OnDisconnectClickListener(user));
        } else {
            profileViewHolder.matchFriendButton.setOnClickListener(new OnConnectClickListener(user));
        }
    }

    /**
     * Caches the header's views so fill and the section toggles can reach them; it binds to an
     * existing header view and owns no state except the two expanded flags.
     */
    static class ProfileViewHolder {

        TypefaceTextView address;
        TypefaceTextView phone;
        TypefaceTextView email;
        TypefaceTextView note;


        private View view;

        /**
         * Both sections start expanded; each flag flips on every toggle so the next click runs the
         * opposite animation.
         */
        private boolean expandedInfo = true;
        private boolean expandedCalibrate = true;

        /**
         * Bars and value labels are kept in the same order, so index 0 to 4 in fillCalibrationBars
         * pairs each bar with its label.
         */
        List<WheelOfLifeSeekBar> calibrateBars;
        List<TypefaceTextView> calibrateBarsValues;

        View addActionBottomLine;
        ImageView phoneIcon;
        ImageView emailIcon;


        FrameLayout addressLayout;
        FrameLayout phoneLayout;
        FrameLayout noteLayout;

        LinearLayout collapseInfoLayout;
        LinearLayout collapseCalibrateLayout;

        TypefaceTextView matchFriendButton;


        private ProfileViewHolder(View view) {
            address = (TypefaceTextView) view.findViewById(R.id.address);
            phone = (TypefaceTextView) view.findViewById(R.id.phone);
            email = (TypefaceTextView) view.findViewById(R.id.email);
            note = (TypefaceTextView) view.findViewById(R.id.note);

            phoneIcon = (ImageView) view.findViewById(R.id.phone_icon);
            emailIcon = (ImageView) view.findViewById(R.id.email_icon);

            addressLayout = (FrameLayout) view.findViewById(R.id.address_layout);
            phoneLayout = (FrameLayout) view.findViewById(R.id.phone_layout);
            noteLayout = (FrameLayout) view.findViewById(R.id.note_layout);

            collapseInfoLayout = (LinearLayout) view.findViewById(R.id.colapse_info_layout);
            collapseCalibrateLayout = (LinearLayout) view.findViewById(R.id.collapse_calibrate_layout);


            addActionBottomLine = view.findViewById(R.id.contact_attribute_line_bottom);

            matchFriendButton = (TypefaceTextView) view.findViewById(R.id.match_friend_button);


            calibrateBars = new ArrayList<>();
            calibrateBarsValues = new ArrayList<>();

            calibrateBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.friends_details_contact_temperature));
            calibrateBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.friends_details_contact_communication_abilities));
            calibrateBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.friends_details_contact_entrepreneurship));
            calibrateBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.friends_details_contact_perseverance));
            calibrateBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.friends_details_contact_diligence));

            calibrateBarsValues.add((TypefaceTextView) view.findViewById(R.id.friends_details_contact_temperature_value));
            calibrateBarsValues.add((TypefaceTextView) view.findViewById(R.id.friends_details_contact_communication_abilities_value));
            calibrateBarsValues.add((TypefaceTextView) view.findViewById(R.id.friends_details_contact_entrepreneurship_value));
            calibrateBarsValues.add((TypefaceTextView) view.findViewById(R.id.friends_details_contact_perseverance_value));
            calibrateBarsValues.add((TypefaceTextView) view.findViewById(R.id.friends_details_contact_diligence_value));
            // The section buttons are wired here, so each new holder takes over toggling for the
            // same header views.
            view.findViewById(R.id.contact_info_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactInfoClicked();
                }
            });
            view.findViewById(R.id.contact_calibrate_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactCalibrateClicked();
                }
            });

            this.view = view;
        }

        public void resetButterknife() {
        }

        /**
         * A null user only logs a warning and leaves the header views as they are.
         */
        public void fill(FriendUser user, Context context) {
            if (user != null) {
                Logger.i("User is not null.");
                fillContactInfo(user, context);
                fillCalibrationBars(user, context);
                fillHistory(user);
            } else {
                Logger.w("User is null!");
            }

        }

        private void fillContactInfo(FriendUser user, Context context) {

            address.setText(user.getAddress());
            phone.setText(user.getPhone());
            email.setText(user.getEmailSafe());
            note.setText(user.getNote());

            // The label reflects the link state and matches the listener chosen in
            // setOnClickListeners.
            if (user.getContactId() != null) {
                matchFriendButton.setText(context.getString(R.string.disconnect));
            } else {
                matchFriendButton.setText(context.getString(R.string.connect));
            }


            // Address, phone and note are hidden for any relation type other than DOWNLINE; email
            // is outside this branch and stays visible for every type.
            if (!user.getRelationType().equals(RelationType.DOWNLINE.name())) {
                phoneLayout.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            }

        }

        private void fillCalibrationBars(FriendUser user, Context context) {
            // The calibration section shows only when the server contact id resolves to a local
            // contact; otherwise it is hidden.
            if (user.getContactId() != null) {
                ContactWrapper c = ContactsDAO.getInstance(context).selectContactByServerId(user.getContactId());
                if (c != null) {
                    view.findViewById(R.id.calibration_layout).setVisibility(View.VISIBLE);
                    // Disabling the bars makes them display-only on this screen.
                    for (WheelOfLifeSeekBar w : calibrateBars) {
                        w.setEnabled(false);
                    }
                    // Each stored value is scaled by 10 and truncated into seek bar progress, so
                    // 7.5 becomes 75 and 3.14 becomes 31; when isAnyTemperature is false the bars
                    // and labels are left untouched.
                    if (c.isAnyTemperature()) {
                        calibrateBars.get(0).setProgress((int) (c.getAcquaintanceSafe() * 10));
                        calibrateBars.get(1).setProgress((int) (c.getCommunicationAblilitiesSafe() * 10));
                        calibrateBars.get(2).setProgress((int) (c.getEntrepreneurshipSafe() * 10));
                        calibrateBars.get(3).setProgress((int) (c.getPerservanceSafe() * 10));
                        calibrateBars.get(4).setProgress((int) (c.getDiligenceSafe() * 10));

                        calibrateBarsValues.get(0).setText(c.getAcquaintanceTextSafe());
                        calibrateBarsValues.get(1).setText(c.getCommunicationAblilitiesTextSafe());
                        calibrateBarsValues.get(2).setText(c.getEntrepreneurshipTextSafe());
                        calibrateBarsValues.get(3).setText(c.getPerservanceTextSafe());
                        calibrateBarsValues.get(4).setText(c.getDiligenceTextSafe());

                    }


                } else {
                    Logger.w("Found contactId, but selected contact is null.");
                    view.findViewById(R.id.calibration_layout).setVisibility(View.GONE);
                }

            } else {
                view.findViewById(R.id.calibration_layout).setVisibility(View.GONE);
            }

        }

        /**
         * The history button follows the contact link: visible with a contact id and hidden
         * without one.
         */
        private void fillHistory(FriendUser user) {
            if (user.getContactId() == null) {
                view.findViewById(R.id.contact_history_button).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.contact_history_button).setVisibility(View.VISIBLE);
            }
        }

        public void onContactInfoClicked() {
            if (!expandedInfo) {
                expand(collapseInfoLayout);
                expandedInfo = true;
            } else {
                collapse(collapseInfoLayout);
                expandedInfo = false;
            }
        }

        public void onContactCalibrateClicked() {
            if (!expandedCalibrate) {
                expand(collapseCalibrateLayout);
                expandedCalibrate = true;
            } else {
                collapse(collapseCalibrateLayout);
                expandedCalibrate = false;
            }
        }

        /**
         * Measures the view at its parent's exact width with unbounded height to find its natural
         * height, then grows it from 0 to that height over 300 ms; for a target of 200 px the
         * height is 100 px halfway through.
         */
        public static void expand(final View v) {
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targtetHeight = v.getMeasuredHeight();

            v.getLayoutParams().height = 0;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // At the final frame the height is set to wrap content instead of the fixed
                    // value, so the section can still resize when its content changes later.
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targtetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setDuration(300);
            v.startAnimation(a);
        }

        /**
         * Shrinks the view from its current measured height to nothing over 300 ms and sets it to
         * GONE on the last frame; for 200 px the height is 150 px at a quarter of the way.
         */
        public static void collapse(final View v) {
            final int initialHeight = v.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The last frame hides the view rather than setting a zero height; expand
                    // resets the height to 0 before showing it again.
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration(300);
            v.startAnimation(a);
        }

    }


    /**
     * Opens the phone app with the number through a tel URI and ACTION_VIEW, which shows the
     * number without placing a call.
     */
    private class OnPhoneClickListener implements View.OnClickListener {

        private String phone;

        public OnPhoneClickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("tel:" + phone));
            startActivity(i);
        }
    }

    /**
     * Builds a mailto SENDTO intent and wraps it in a chooser titled with the send email string,
     * so only apps that handle mailto are offered.
     */
    private class OnMailClickListener implements View.OnClickListener {

        private String email;

        public OnMailClickListener(String email) {
            this.email = email;
        }

        @Override
        public void onClick(View v) {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", email, null));
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));

        }
    }

    /**
     * Asks for confirmation before unlinking; the local contact is looked up only to name it in
     * the message.
     */
    private class OnDisconnectClickListener implements View.OnClickListener {

        private FriendUser user;

        public OnDisconnectClickListener(FriendUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            ContactWrapper c = ContactsDAO.getInstance(getActivity()).selectContactByServerId(user.getContactId());
            // When the local contact cannot be found, an empty string stands in for its name in
            // the message.
            showSimpleWarningAlertDialog(getString(R.string.disconnect_contact_from_friend_message, user.getFullNameOrEmailSafe(), c != null ? c.getFullName() : ""), getActivity());
        }
    }

    /**
     * Starts matching from the parent fragment, so REQUEST_CONNECT_CONTACT_CODE comes back to the
     * parent, not to this fragment.
     */
    private class OnConnectClickListener implements View.OnClickListener {

        private FriendUser user;

        public OnConnectClickListener(FriendUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            Intent i = MatchFriendActivity.newIntent(getApplicationContext(), user);
            getParentFragment().startActivityForResult(i, REQUEST_CONNECT_CONTACT_CODE);
        }
    }

    private void initAddGroupButton(View view) {

        Logger.i("ON ADD NEW GROUP ACTION ");
        view.findViewById(R.id.group_add_action).setOnClickListener(this);

    }

    /**
     * Yes starts an UnpinContactTask for the friend's user id and no only dismisses the dialog;
     * nothing changes until the task succeeds.
     */
    private void showSimpleWarningAlertDialog(String message, Activity activity) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

        alert.setMessage(message);
        alert.setPositiveButton(activity.getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", String.valueOf(user.getUserId()));
                new UnpinContactTask(getActivity()).execute(params);
            }
        });

        alert.setNegativeButton(activity.getString(R.string.alert_button_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alert.create();

        ActivityHelper.showDialog(activity, alertDialog);
    }

    /**
     * Shows a progress dialog that cannot be cancelled while the unpin request runs and dismisses
     * it on both success and failure.
     */
    private class UnpinContactTask extends UnpinContactTaskAbstract {
        private ProgressDialog ringProgressDialog;

        public UnpinContactTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onTaskStarted() {
            ringProgressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            ringProgressDialog.setMessage(DetailsProfileFragment.this.getString(R.string.removing_contact));
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        public void onSuccess(SimpleResponse result) {
            // On success the header switches to the unlinked state, the timeline is emptied, and
            // the listener is told so other screens can refresh.
            ringProgressDialog.dismiss();
            setUserContactId(null);
            clearAdapter();
            if (listener != null) {
                listener.onFavouriteChanged();
            }

        }

        @Override
        public void onFail(SimpleResponse result) {
            // Base failure handling runs before the dialog is dismissed.
            super.onFail(result);
            ringProgressDialog.dismiss();
        }
    }

    /**
     * Looks up the local contact for the server id and loads its timeline asynchronously; if no
     * local contact exists, the friend is unpinned on the server instead.
     */
    private void getContactTimelineContent() {
        ContactTimelineRepository dao = ContactTimelineRepository.getInstance(getActivity());
        ContactWrapper c = ContactsDAO.getInstance(getApplicationContext()).selectContactByServerId(user.getContactId());

        if (c != null) {
            dao.selectContactTimelineAsync(c.getLocalContactId(), new ContactTimelineRepository.OnContactTimelineSelectCallback() {
                @Override
                public void onSelect(@Nullable ArrayList<ContactEventGroup> result) {
                    // The callback can arrive after the fragment is detached, so results are
                    // dropped unless it is still added.
                    if (isAdded()) {

                        if (result != null && !result.isEmpty()) {
                            for (ContactEventGroup contactEventGroup : result) {
                                EventWrapper event = contactEventGroup.getEvent();

                                List<EventAction> actions = contactEventGroup.getItems();

                                // Each group adds, in order, an optional label row when it is
                                // completed and enrolling, one action row per action, and one
                                // event row; a completed enrolling group with two actions gives
                                // label, action, action, event.
                                if (contactEventGroup.isCompleted() &&
                                        contactEventGroup.getGroupMetadata() == GroupWrapper.GroupMetadata.ENROLLING) {
                                    adapter.add(new ContactTimelineElement(event,
                                            getString(R.string.contact_details_join_new_candidate), contactEventGroup.getGroupColor(), Type.LABEL));
                                }

                                if (actions != null && !actions.isEmpty()) {

                                    for (EventAction action : actions) {
                                        // Every row of a group carries the group's event, so
                                        // tapping any of them in onListItemClick opens the same
                                        // event.
                                        adapter.add(new ContactTimelineElement(event, action.getName(), contactEventGroup.getGroupColor(), Type.ACTION));
                                    }
                                }
                                adapter.add(new ContactTimelineElement(event, contactEventGroup.getGroupName(), contactEventGroup.getGroupColor(), Type.EVENT));

                            }
                            adapter.notifyDataSetChanged();
                            // The line under the add action shows only when at least one group was
                            // loaded.
                            profileViewHolder.addActionBottomLine.setVisibility(View.VISIBLE);
                        } else {
                            profileViewHolder.addActionBottomLine.setVisibility(View.GONE);
                        }

                        // The adapter is attached here even when empty, which is the step
                        // prepareListAdapter's first branch relies on.
                        setListAdapter(adapter);
                    }
                }
            });
        } else {
            Logger.w("Found contactId, but selected contact is null.");
            // A contact id with no local contact behind it is treated as a stale link and unpinned
            // on the server, and the success path then resets the header.
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getUserId()));
            new UnpinContactTask(getActivity()).execute(params);
        }
    }

}
