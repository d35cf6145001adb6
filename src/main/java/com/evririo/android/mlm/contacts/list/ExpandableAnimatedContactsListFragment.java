/*
 * Shows the user's contacts in an expandable list and switches it between normal, search,
 * calibration and delete states, with one state field deciding what taps and long presses do.
 * Contacts load asynchronously from ContactsDAO into a ContactsAnimatedExpandableAdapter, sorted
 * alphabetically or by temperature. Later reloads put fresh items into the existing adapter and
 * reapply the last filter mode and search text, and each filter pass ends in onFilterComplete. The
 * bottom menu and action bar call back into this fragment to change filters, start calibration or
 * deletion, add, import or sort contacts. Paired open flags keep the Flurry screen events for the
 * list filters from firing while the deleting or calibration screen is being timed.
 */
package com.evririo.android.mlm.contacts.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnUpdateObjectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.SelectContactsToImportActivity;
import com.evririo.android.mlm.contacts.UpdateCalibrationTO;
import com.evririo.android.mlm.contacts.details.AddOrEditContactActivity;
import com.evririo.android.mlm.contacts.details.ContactDetailsActivity;
import com.evririo.android.mlm.contacts.list.adapters.ContactsAnimatedExpandableAdapter;
import com.evririo.android.mlm.contacts.list.adapters.indexer.ContactSort;
import com.evririo.android.mlm.contacts.widgets.BaseContactExpandableNavigationListFragment;
import com.evririo.android.mlm.contacts.widgets.ContactListActionBarView;
import com.evririo.android.mlm.contacts.widgets.ContactsListMenuView;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.flurry.FlurryContacts;
import com.evririo.android.mlm.flurry.params.FlurryCalibrationTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryDeleteContactsQuantityTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ActionsDAO;

import java.util.ArrayList;

/**
 * Fragment showing the list of contacts.
 */
public class ExpandableAnimatedContactsListFragment extends BaseContactExpandableNavigationListFragment<ExpandableAnimatedContactListView, ContactsAnimatedExpandableAdapter> implements
		ContactsAnimatedExpandableAdapter.OnContactsAbilitiesListener,
		ContactsListMenuView.OnContactMenuListSelectedCallback, ContactListActionBarView.OnContactListActionCallback,
		ExpandableListView.OnGroupClickListener, ExpandableAnimatedContactListView.OnChildCollapseListener,
		AbsListView.OnScrollListener, Filter.FilterListener, AdapterView.OnItemLongClickListener {

	/**
	 * Index of the sort choice picked last, preselected when the sort dialog opens again; 0
	 * matches the alphabetical entry in the dialog's switch.
	 */
	private int dialogSelectedPosition = 0;
	/**
	 * onActivityResult compares against this code so that only results from the add-contact screen
	 * can trigger a reload.
	 */
	private static final int REQUEST_ADD_CONTACT_CODE = 4;
	/**
	 * Host activity told when calibration starts or ends; null before onAttach, after onDetach,
	 * and when the host does not implement the interface.
	 */
	private OnContactListListener listener;

	ContactListActionBarView contactListActionBarView;
	ContactsListMenuView contactsListMenuView;
	LinearLayout deleteContactsButtonLayout;
	TypefaceButton deselectAllButton;
	ProgressBar progressBar;
	TextView progressText;
	TypefaceButton selectAllButton;

	// Actual state change on this activity.
	private ContactListState actualContactListState;
	/**
	 * Sort used when a new adapter has to be built, both on first load and by ensureAdapter during
	 * forceRefresh; only the sort dialog changes it.
	 */
	private ContactSort currentSortType = ContactSort.ALPHABET;
	/**
	 * Direction passed to the first load from onActivityCreated; the sort dialog passes its
	 * direction straight to getContent instead.
	 */
	private SortDirection currentSortDirection = SortDirection.ASC;

	/**
	 * Points and level captured when calibration starts, handed to the points recalculation when
	 * it ends, and kept across recreation through the saved-instance bundle.
	 */
	private UpdateUserTO updateUserTO;

	/**
	 * Static factory with no arguments, so the fragment needs no bundle setup.
	 */
	public static ExpandableAnimatedContactsListFragment newInstance() {
		return new ExpandableAnimatedContactsListFragment();
	}

	// Flurry
	private FlurryContacts.ContactsDeletingScreen deletingScreen;
	/**
	 * While this or calibrationScreenOpen is true, the start*ScreenEvent methods for the list
	 * filters send nothing.
	 */
	private boolean deletingScreenOpen;
	private FlurryContacts.ContactsCalibrationScreen calibrationScreen;
	private boolean calibrationScreenOpen;
	private FlurryContacts.ContactsListAllScreen listAllScreen;
	private FlurryContacts.ContactsListNewScreen listNewScreen;
	private FlurryContacts.ContactsListFavouritesScreen listFavouritesScreen;
	private FlurryContacts.ContactsListProspectsScreen listProspectsScreen;
	private FlurryContacts.ContactsListTodoScreen listTodoScreen;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host of the wrong type is only logged here, and listener stays null.
			listener = (OnContactListListener) activity;
		} catch (ClassCastException e) {
			Logger.e("Activity must implements OnContactListListener ", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so the adapter, sort type and
		// updateUserTO survive and onCreate does not run again then.
		setRetainInstance(true);

		// Default state; onActivityCreated replaces it with the saved state when a bundle is
		// present.
		actualContactListState = ContactListState.NORMAL;

		// Must run before onResume and onPause, which call send and endScreen on these objects.
		initFlurryEvents();
	}

	/**
	 * Reads the user level once, and all seven screen objects share that one level parameter, so a
	 * later level change is not reflected until the fragment is created again.
	 */
	private void initFlurryEvents() {
		int userLevel = PropertiesManager.getUserLevel(getActivity());
		FlurryLevelParam levelParam = new FlurryLevelParam(userLevel);
		listAllScreen = new FlurryContacts.ContactsListAllScreen(levelParam);
		listNewScreen = new FlurryContacts.ContactsListNewScreen(levelParam);
		listFavouritesScreen = new FlurryContacts.ContactsListFavouritesScreen(levelParam);
		listProspectsScreen = new FlurryContacts.ContactsListProspectsScreen(levelParam);
		listTodoScreen = new FlurryContacts.ContactsListTodoScreen(levelParam);
		deletingScreen = new FlurryContacts.ContactsDeletingScreen(levelParam);
		calibrationScreen = new FlurryContacts.ContactsCalibrationScreen(levelParam);
	}

	/**
	 * Creates the list view.
	 */
	@Override
	protected View onCrateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the caller adds the returned view to the container.
		View view = inflater.inflate(R.layout.fragment_contact_animated_expandable_list, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contactsListMenuView = (ContactsListMenuView) findViewById(R.id.contact_bottom_menu);
		contactListActionBarView = (ContactListActionBarView) findViewById(R.id.contact_list_action_bar);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressText = (TextView) findViewById(R.id.progress_text);
		deleteContactsButtonLayout = (LinearLayout) findViewById(R.id.delete_contacts_button_layout);
		selectAllButton = (TypefaceButton) findViewById(R.id.select_all);
		deselectAllButton = (TypefaceButton) findViewById(R.id.deselect_all);

		// set listeners
		contactsListMenuView.setOnListModesChangeCallback(this);
		contactListActionBarView.setOnContactListActionCallback(this);
        // The menu and search stay blocked until the first query returns; getContactsAlphabetSort
        // and getContactsTemperatureSort re-enable them.
        contactsListMenuView.blockAll();
		contactListActionBarView.blockSearchElement();

		getListView().setOnScrollListener(this);
		getListView().setOnGroupClickListener(this);
		getListView().setOnChildCollapseListener(this);
		getListView().setOnItemLongClickListener(this);

		// Initial empty text; onFilterComplete replaces it with the filter's own text whenever a
		// filter pass returns zero rows.
		setEmptyText(ListFilterMode.ALL.emptyFilter);

        // These buttons sit in deleteContactsButtonLayout, which is made visible only in delete
        // mode, after the adapter has been created.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 getAdapter().selectAll();
             }
        });

		deselectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getAdapter().deselectAll();
			}
		});

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restores the state name; when the key is absent it falls back to NORMAL.
		if (savedInstanceState != null) {
			String stateName = savedInstanceState.getString("ACTUAL_STATE", ContactListState.NORMAL.name());
			actualContactListState = ContactListState.getByName(stateName);

			if (savedInstanceState.containsKey("UPDATE_USER_TO")) {
                updateUserTO = (UpdateUserTO) savedInstanceState.getSerializable("UPDATE_USER_TO");
            }
		}

		// With a retained instance that already holds a non-empty adapter this reuses it, so no
		// query runs again.
		getContent(currentSortType, currentSortDirection);
	}

	/**
	 * Creates an empty adapter only when none exists; sortType matters only in that case.
	 */
	private void ensureAdapter(ContactSort sortType) {
		if (getAdapter() == null) {
			setListAdapter(new ContactsAnimatedExpandableAdapter(getActivity(), this,
						getListView(), new ArrayList<ContactWrapper>(), sortType));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before refreshing, so one request for a refresh causes one reload.
		if (PropertiesManager.isRefreshContactsList(getActivity())) {
			PropertiesManager.setRefreshContactsList(getActivity(), false);
			forceRefresh();
		}

		// Restarts the Flurry event for the filter shown. onPause has already cleared both open
		// flags, so this fires even if the fragment is still in the delete or calibration state.
		switch (contactsListMenuView.getLastFilterMode()) {
			case ALL:
				startAllScreenEvent();
				break;
			case NEW:
				startNewScreenEvent();
				break;
			case FAVOURITES:
				startFavouritesScreenEvent();
				break;
			case PROSPECTS:
				startProspectsScreenEvent();
				break;
			case TODO:
				startTodoScreenEvent();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK. Cancelled results are ignored, and OK results that are not an
		// add-contact result carrying "addOrEditContactKey" are only logged.
		boolean resultOk = -1 == resultCode;
		boolean addContact = REQUEST_ADD_CONTACT_CODE == requestCode;

		if (resultOk) {
			if (addContact && intentHasExtraData(data, "addOrEditContactKey")) {
				forceRefresh();
			} else {
				Logger.e("On Activity Result return empty data.");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each value is written only when set, and onActivityCreated reads both with a default or
		// a containsKey check.
		if (outState != null) {
			if (actualContactListState != null) {
				outState.putString("ACTUAL_STATE", actualContactListState.name());
			}

			if (updateUserTO != null) {
                outState.putSerializable("UPDATE_USER_TO", updateUserTO);
            }
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared so the fragment holds no reference to a detached host.
		listener = null;
	}


	@Override
	public void onContactTemperatureChange(final ContactWrapper contact, final double progress, final OnChangeAbilitiesCallback callback) {
		Logger.i("ON CONTACT TEMPERATURE CHANGE CONTACT : ");
		ContactsDAO.getInstance(getActivity()).setContactTemperatureAsync(contact, progress, new OnUpdateObjectCallback<UpdateCalibrationTO>() {
			@Override
			public void onUpdate(UpdateCalibrationTO result) {
				if (isAdded()) {
					callback.onChangeAbilities(!result.isError());
				}
			}
		});
	}

	@Override
	public void onCommunicationAbilitiesChange(ContactWrapper contactWrapper, double progress, final OnChangeAbilitiesCallback callback) {
		ContactsDAO.getInstance(getActivity()).setCommunicationAbilitiesAsync(contactWrapper, progress, new OnUpdateObjectCallback<UpdateCalibrationTO>() {
			@Override
			public void onUpdate(UpdateCalibrationTO result) {
				if (isAdded()) {
					callback.onChangeAbilities(!result.isError());
				}
			}
		});
	}

	@Override
	public void onContactPerseveranceChange(ContactWrapper contactWrapper, double progress, final OnChangeAbilitiesCallback callback) {
		ContactsDAO.getInstance(getActivity()).setContactPerseveranceAsync(contactWrapper, progress,new OnUpdateObjectCallback<UpdateCalibrationTO>() {
			@Override
			public void onUpdate(UpdateCalibrationTO result) {
				if (isAdded()) {
					callback.onChangeAbilities(!result.isError());
				}
			}
		});
	}

	@Override
	public void onContactDiligenceChange(ContactWrapper contactWrapper, double progress, final OnChangeAbilitiesCallback callback) {
		ContactsDAO.getInstance(getActivity()).setContactDiligenceAsync(contactWrapper, progress,new OnUpdateObjectCallback<UpdateCalibrationTO>() {
			@Override
			public void onUpdate(UpdateCalibrationTO result) {
				if (isAdded()) {
					callback.onChangeAbilities(!result.isError());
				}
			}
		});
	}

	@Override
	public void onEntrepreneurshipChange(ContactWrapper contactWrapper, double progress, final OnChangeAbilitiesCallback callback) {
		ContactsDAO.getInstance(getActivity()).setEntrepreneurshipAsync(contactWrapper, progress,new OnUpdateObjectCallback<UpdateCalibrationTO>() {
			@Override
			public void onUpdate(UpdateCalibrationTO result) {
				if (isAdded()) {
					callback.onChangeAbilities(!result.isError());
				}
			}
		});
	}


	@Override
	public void onFilterComplete(int count) {
		Logger.i("::ON FILTER COMPLETE [" + count + "]");

		if (count > 0) {
			getAdapter().notifyDataSetChanged();
			setSelection(0);
		} else {
			String emptyText = getAdapter().getFilter().getFilterEmptyText(getApplicationContext());
			setEmptyText(emptyText);
		}

	}

	@Override
	public void onOptionAllSelected() {
		Logger.i("::ON OPTION ALL SELECT --  filter");
		getAdapter().deselectAll();
			getAdapter().getFilter(ListFilterMode.ALL).
				filter(contactListActionBarView.getSearchText(), this);
			startAllScreenEvent();
	}


	@Override
	public void onOptionNewSelected() {
        // When the feature is locked, the menu is put back on ALL and the premium screen opens;
        // the adapter's filter is left as it was. The three options below follow the same rule.
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            Logger.i("::ON OPTION NEW SELECT -- filter " + getAdapter());
            getAdapter().deselectAll();
            getAdapter().getFilter(ListFilterMode.NEW).
                    filter(contactListActionBarView.getSearchText(), this);
            startNewScreenEvent();
		} else {
            contactsListMenuView.setOption(ListFilterMode.ALL);
			PaymentHelper.startPremiumEncourageActivity(getActivity(),FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
		}
	}

	@Override
	public void onOptionFavouritesSelected() {
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            Logger.i("::ON OPTION FAVOURITIES SELECT -- filter");
            getAdapter().deselectAll();
            getAdapter().getFilter(ListFilterMode.FAVOURITES).filter(contactListActionBarView.getSearchText(), this);
            startFavouritesScreenEvent();
		} else {
            contactsListMenuView.setOption(ListFilterMode.ALL);
			PaymentHelper.startPremiumEncourageActivity(getActivity(),FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
		}
	}

	@Override
	public void onOptionProspectsSelected() {
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            Logger.i("::ON OPTION PROSPECT SELECT -- filter");
            getAdapter().deselectAll();
            getAdapter().getFilter(ListFilterMode.PROSPECTS).filter(contactListActionBarView.getSearchText(), this);
            startProspectsScreenEvent();
		} else {
            contactsListMenuView.setOption(ListFilterMode.ALL);
			PaymentHelper.startPremiumEncourageActivity(getActivity(),FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
		}
	}

	@Override
	public void onOptionTodoSelected() {
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            Logger.i("::ON OPTION TODO SELECT -- filter");
            getAdapter().deselectAll();
            getAdapter().getFilter(ListFilterMode.TODO).filter(contactListActionBarView.getSearchText(), this);
            startTodoScreenEvent();
		} else {
            contactsListMenuView.setOption(ListFilterMode.ALL);
			PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
		}
	}

	@Override
	public void onSearchContactTextChange(String newSearch) {
		Logger.i("::ON SEARCH CONTACT TEXT CHANGE " + newSearch);

		if (isAdded() && getAdapter() != null && getAdapter().getFilter() != null) {
			getAdapter().getFilter().filter(newSearch, this);
		}
	}

	@Override
	public void onMenuSearchActionSelected() {
		Logger.i("::ON SEARCH ACTION CHANGE ");
		new FlurryContacts.ContactsSearchAction(getLevelParam()).send();

		actualContactListState = ContactListState.SEARCH;
		hideNavigationMenu();
	}

	@Override
	public void onCalibrationActionDone() {
		Logger.i("==ON CALIBRATION ACTION DONE IS CONTACT ABILITIES CHANGE" + PropertiesManager.isContactAbilitiesChange(getActivity()));

		boolean expandedMode = PropertiesManager.isExpandedCalibrationMode(getActivity());
		new FlurryContacts.ContactsCalibrationFinished(getLevelParam(),
				new FlurryCalibrationTypeParam((expandedMode) ? FlurryCalibrationTypeParam.Value.ADVANCED_CALIBRATION : FlurryCalibrationTypeParam.Value.TEMPERATURE_ONLY)).
				send();
		// The state returns to NORMAL and the adapter leaves calibration mode before points are
		// recalculated from the snapshot taken at the start.
		listener.onCalibrationStateChange(false); // FALSE == exit
		actualContactListState = ContactListState.NORMAL;
		showNavigationMenu();
		getAdapter().disableCalibrationMode(getListView());
		checkAndRecalculatePoints();

		stopCalibrationScreenEvent();
	}

	/**
	 * Runs only when the abilities-changed flag is set, and clears it first so that one
	 * calibration triggers at most one recalculation and notification.
	 */
	public void checkAndRecalculatePoints() {
		if (PropertiesManager.isContactAbilitiesChange(getActivity())) {
			PropertiesManager.setContactsAbilitiesChange(false, getActivity());
			AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.CALIBRATION, updateUserTO, getActivity());
		}
	}

	@Override
	public void onSearchActionDone() {
		Logger.i("::ON SEARCH ACTION DONE");
		actualContactListState = ContactListState.NORMAL;
		showNavigationMenu();

		KeyboardUtils.hideKeyboard(getActivity());
	}

	@Override
	public void onDeleteSelectedAction() {
		// Nothing is deleted until the user confirms with the positive button of this dialog.
		showSimpleWarningAlertDialog(getString(R.string.delete_selected_contacts_message), getActivity());
	}

	private void deleteContacts() {
		// Collects the group ids of positions whose value is true, skipping entries left false by
		// deselection. For example, {2:true, 5:false, 7:true} yields the ids of groups 2 and 7.
		// The ids are read before forceRefresh replaces the adapter's items.
		ArrayList<Long> deleteContactIds = new ArrayList<>();
		SparseBooleanArray deletePositions = (getAdapter()).getDeletePositions();
		for (int i=0; i < deletePositions.size(); i++) {
			int key = deletePositions.keyAt(i);

			if (deletePositions.get(key)) {
				deleteContactIds.add(getAdapter().getGroupId(key));
			}
		}

		ContactsDAO.getInstance(getApplicationContext()).setDeletedFlagForContacts(deleteContactIds);

		sendFlurryEvent(deleteContactIds.size());
		// forceRefresh loads asynchronously, so the UI is reset and the selection cleared right
		// away, before the fresh list arrives.
		forceRefresh();
		showNavigationMenu();
		contactListActionBarView.resetActionBarView();
		actualContactListState = ContactListState.NORMAL;
		deleteContactsButtonLayout.setVisibility(View.GONE);

		getAdapter().disableDeleteMode();
		getAdapter().deselectAll();
	}

	private void sendFlurryEvent(int size) {
		// Zero deletions send no event, one sends SINGLE, and more than one sends MULTIPLE.
		if (size == 1) {
			FlurryDeleteContactsQuantityTypeParam param = new FlurryDeleteContactsQuantityTypeParam(FlurryDeleteContactsQuantityTypeParam.Value.SINGLE);
			new FlurryContacts.ContactsDeleteFinished(getLevelParam(), param).
				send();
		} else if (size > 1) {
			FlurryDeleteContactsQuantityTypeParam param = new FlurryDeleteContactsQuantityTypeParam(FlurryDeleteContactsQuantityTypeParam.Value.MULTIPLE);
			new FlurryContacts.ContactsDeleteFinished(getLevelParam(), param).
				send();
		}
	}

	@Override
	public void onMenuAddNewContactSelected() {
		Logger.i("::ON MENU INVITED SELECTED ");
		Intent i = AddOrEditContactActivity.newIntent(getActivity());
		// Started for a result so that onActivityResult can reload the list after a contact is
		// saved.
		startActivityForResult(i, REQUEST_ADD_CONTACT_CODE);
	}

	@Override
	public void onMenuCalibrationSelected() {
        // When locked, only the premium screen opens; the state and the menu are left unchanged.
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {

            Logger.i("::ON MENU CALIBRATION SELECTED ");

            // Reset after all contacts calibration turn off expanded mode
            PropertiesManager.setCalibrationExpandedMode(getActivity(), false);
            // Sets the state before notifying the host and switching the adapter, so group clicks
            // expand and collapse from then on.
            actualContactListState = ContactListState.CALIBRATION;
            listener.onCalibrationStateChange(true);
            hideNavigationMenu();

            if (getAdapter() != null) {
                getAdapter().enableCalibrationMode(getListView());
            }

            // Save points and levels before start calibration for future calculation.
            int listPoints = LevelDAOImpl.getInstance(getActivity()).getAbilityLevelPoints(LevelTypes.LIST);

            LevelWrapper listLevel = LevelDAOImpl.getInstance(getActivity())
                    .getAbilityLevelByPoints(listPoints, LevelTypes.LIST);

            long thisWeekPoints = ActionsDAO.getInstance(getApplicationContext()).selectThisWeekPoints();

            updateUserTO = new UpdateUserTO();
            updateUserTO.setAbilityPointsBeforeInsertActions(listPoints);
            updateUserTO.setAbilityLevelBeforeInsertActions(listLevel);
            updateUserTO.setThisWeekPointsBeforeInsertActions(thisWeekPoints);

            startCalibrationScreenEvent();
        } else {
            PaymentHelper.startPremiumEncourageActivity(getActivity(),FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        }
	}

	@Override
	public void onMenuImportContactsSelected() {
		startActivity(SelectContactsToImportActivity.prepareIntent(getApplicationContext()));
	}

	@Override
	public void onMenuSortContactsSelected() {
		// Entries 0, 1 and 2 of the string array must be, in order, alphabetical, temperature
		// ascending and temperature descending. Calling clear() first empties the adapter, so
		// getContent takes its query branch and reloads with the new order instead of reusing the
		// current items. Any other index reloads nothing but is still remembered.
		String [] sortTypes = getResources().getStringArray(R.array.sort_types);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

		builder.setTitle(R.string.sort_contacts_dialog_title);
		builder.setSingleChoiceItems(sortTypes, dialogSelectedPosition, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
					case 0:
						currentSortType = ContactSort.ALPHABET;
						getAdapter().clear();
						getContent(ContactSort.ALPHABET, SortDirection.ASC);
						break;
					case 1:
						currentSortType = ContactSort.TEMPERATURE;
						getAdapter().clear();
						getContent(ContactSort.TEMPERATURE, SortDirection.ASC);
						break;
					case 2:
						currentSortType = ContactSort.TEMPERATURE;
						getAdapter().clear();
						getContent(ContactSort.TEMPERATURE, SortDirection.DESC);
						break;
				}

				dialogSelectedPosition = which;
				dialog.dismiss();
			}
		});

        AlertDialog sortDialog = builder.create();
        sortDialog.show();
	}

	@Override
	public void onMenuDeleteContactsSelected() {
		Logger.i("::ON MENU DELETE CONTACTS SELECTED ");
		// Enters delete mode: the menu is hidden, the select-all and deselect-all buttons are
		// shown, and the adapter starts tracking delete positions.
		hideNavigationMenu();
		actualContactListState = ContactListState.DELETE;
		deleteContactsButtonLayout.setVisibility(View.VISIBLE);
		getAdapter().enableDeleteMode();

		startDeletingScreenEvent();
	}

	@Override
	public void onCancelDeleteAction() {
		// Leaves delete mode and clears the selection, so a later delete starts from no checked
		// rows.
		Logger.i("::ON MENU CANCEL SELECTED ");
		showNavigationMenu();
		actualContactListState = ContactListState.NORMAL;
		deleteContactsButtonLayout.setVisibility(View.GONE);
		getAdapter().disableDeleteMode();
		getAdapter().deselectAll();

		stopDeletingScreen();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Ends every screen event; the two stop methods also clear the open flags that would
		// otherwise suppress list events after resume.
		stopCalibrationScreenEvent();
		stopDeletingScreen();

		listTodoScreen.endScreen();
		listAllScreen.endScreen();
		listNewScreen.endScreen();
		listProspectsScreen.endScreen();
		listFavouritesScreen.endScreen();
	}

	/**
	 * Force refresh list and check is current filter has any active value in context bar.
	 */
	private void forceRefresh() {
		ContactsDAO dao = ContactsDAO.getInstance(getActivity());
		Logger.i("FORCE REFRESH -------------");
		dao.selectContactsAsync(new OnListSelectCallback<ContactWrapper>() {
			@Override
			public void onSelect(@Nullable ArrayList<ContactWrapper> result) {
				if (isAdded()) {
					ensureAdapter(currentSortType);
					getAdapter().setItems(result);

					String searchText = contactListActionBarView.getSearchText();
					getAdapter().getFilter(contactsListMenuView.
							getLastFilterMode()).filter(searchText, ExpandableAnimatedContactsListFragment.this);
				}
			}
		});
	}

	private void getContent(final ContactSort type, SortDirection direction) {
		// A non-empty adapter is kept, and ensureAdapter does nothing because one exists. A
		// missing or empty adapter, such as after the sort dialog's clear(), leads to a new query.
		if (getAdapter() != null && !getAdapter().isEmpty()) {
			ensureAdapter(type);
		} else {
			Logger.i("STANDARD ADAPTER IS NULL -->");

			switch (type){
				case ALPHABET:
					getContactsAlphabetSort(type);
					break;
				case TEMPERATURE:
					getContactsTemperatureSort(type, direction);
					break;
				default:
					Logger.e("<-----------------------Error - Unknown sort type");
					break;
			}
		}
	}

	private void getContactsAlphabetSort(final ContactSort type) {
		// Builds a new adapter from the result, which the log shows may be null. Sections are
		// computed before filtering or redrawing. A non-empty search text is filtered so
		// onFilterComplete redraws; otherwise the adapter is notified directly. Then the controls
		// blocked in onViewCreated are enabled.
		ContactsDAO dao = ContactsDAO.getInstance(getActivity());
		dao.selectContactsAsync(new OnListSelectCallback<ContactWrapper>() {
			@Override
			public void onSelect(ArrayList<ContactWrapper> result) {
				if (isAdded()) {
					Logger.i("ON SELECT RESULT : " + result + " size : " + ((result != null) ? result.size() : "NULL !!"));
					ContactsAnimatedExpandableAdapter adapter = new ContactsAnimatedExpandableAdapter(getActivity(),
							ExpandableAnimatedContactsListFragment.this, getListView(), result, type);
					setListAdapter(adapter);
					adapter.getSections();

					String searchText = contactListActionBarView.getSearchText();
					if (!searchText.isEmpty()) {
						adapter.getFilter().filter(searchText, ExpandableAnimatedContactsListFragment.this);
					} else {
						adapter.notifyDataSetChanged();
					}

					contactListActionBarView.enableAllElement();
					contactsListMenuView.enableAll();
					setListAdapter(adapter);
				}
			}
		});
	}

	private void getContactsTemperatureSort(final ContactSort type, SortDirection direction) {
		// Same flow as the alphabetical load, except that the DAO receives the direction name,
		// "ASC" or "DESC", as a string.
		ContactsDAO dao = ContactsDAO.getInstance(getActivity());
		dao.selectContactsByTemperatureAsync(direction.name(), new OnListSelectCallback<ContactWrapper>() {
			@Override
			public void onSelect(ArrayList<ContactWrapper> result) {
				if (isAdded()) {
					Logger.i("ON SELECT RESULT : " + result + " size : " + ((result != null) ? result.size() : "NULL !!"));
					ContactsAnimatedExpandableAdapter adapter = new ContactsAnimatedExpandableAdapter(getActivity(),
							ExpandableAnimatedContactsListFragment.this, getListView(), result, type);

					setListAdapter(adapter);
					adapter.getSections();

					String searchText = contactListActionBarView.getSearchText();
					if (!searchText.isEmpty()) {
						adapter.getFilter().filter(searchText, ExpandableAnimatedContactsListFragment.this);
					} else {
						adapter.notifyDataSetChanged();
					}

					contactListActionBarView.enableAllElement();
					contactsListMenuView.enableAll();
					setListAdapter(adapter);
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Image downloads pause while the list flings and resume on idle or touch scrolling.
		if (scrollState == SCROLL_STATE_FLING) {
			getAdapter().setDownloadImage(false);
		} else {
			getAdapter().setDownloadImage(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Logger.i("--==ON GROUP CLICK POSITION : " + groupPosition + "==--");

		PropertiesManager.setCalibrationExpandedMode(getActivity(), true);

		if (actualContactListState != ContactListState.CALIBRATION) {
			if (actualContactListState == ContactListState.NORMAL) {
				ContactWrapper item = getAdapter().getGroup(groupPosition);
				if (item != null) {
					Intent i = ContactDetailsActivity.newIntent(item, getApplicationContext());
					startActivity(i);
				}
			} else {
				getAdapter().setChecked(groupPosition, !getAdapter().isChecked(groupPosition));
			}
		} else {
			if (getListView().isGroupExpanded(groupPosition)) {
				getAdapter().setLastCollapsedGroup(groupPosition);
				getListView().collapseGroupWithAnimation(groupPosition);
			} else {
				getAdapter().setLastExpandedGroup(groupPosition);
				getListView().expandGroupWithAnimation(groupPosition);
			}
		}

		return true;
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only in NORMAL: marks the pressed position checked and enters delete mode through the
        // same path as the menu, then switches the action bar to its delete option. Returning true
        // consumes the press, so no click follows.
        if (actualContactListState == ContactListState.NORMAL) {
            getAdapter().setChecked(position, true);
            actualContactListState = ContactListState.DELETE;
            onMenuDeleteContactsSelected();
            contactListActionBarView.setMenuDeleteOption();
        }

        return true;
    }

    @Override
	public void onChildCollapsed(int groupPosition) {
		getAdapter().setLastCollapsedGroup(groupPosition);
	}

	// Private methods.

	private void showSimpleWarningAlertDialog(String message, final Activity activity) {
		// Yes deletes the checked contacts and ends the deleting screen event. No only closes the
		// dialog, so the fragment stays in delete mode with its selection.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
		alert.setMessage(message);
		alert.setPositiveButton(activity.getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				deleteContacts();
				stopDeletingScreen();
			}
		});

		alert.setNegativeButton(activity.getString(R.string.alert_button_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
			}
		});

		final AlertDialog alertDialog = alert.create();
		ActivityHelper.showDialog(activity, alertDialog);
	}

	/**
	 * The constant name is passed as a string to the temperature query.
	 */
	private enum SortDirection {
		ASC, DESC;
	}

	private void startAllScreenEvent() {
		// Sends this filter's screen event and ends the other four, so at most one list screen is
		// being timed; does nothing while deleting or calibration is open. The four methods below
		// repeat this for their own filters.
		if (!deletingScreenOpen && !calibrationScreenOpen) {
			listAllScreen.send();
			listTodoScreen.endScreen();
			listNewScreen.endScreen();
			listProspectsScreen.endScreen();
			listFavouritesScreen.endScreen();
		}
	}

	private void startNewScreenEvent() {
		if (!deletingScreenOpen && !calibrationScreenOpen) {
			listNewScreen.send();
			listAllScreen.endScreen();
			listTodoScreen.endScreen();
			listProspectsScreen.endScreen();
			listFavouritesScreen.endScreen();
		}
	}

	private void startFavouritesScreenEvent() {
		if (!deletingScreenOpen && !calibrationScreenOpen) {
			listFavouritesScreen.send();
			listAllScreen.endScreen();
			listTodoScreen.endScreen();
			listNewScreen.endScreen();
			listProspectsScreen.endScreen();
		}
	}

	private void startProspectsScreenEvent() {
		if (!deletingScreenOpen && !calibrationScreenOpen) {
			listProspectsScreen.send();
			listAllScreen.endScreen();
			listTodoScreen.endScreen();
			listNewScreen.endScreen();
			listFavouritesScreen.endScreen();
		}
	}

	private void startTodoScreenEvent() {
		if (!deletingScreenOpen && !calibrationScreenOpen) {
			listTodoScreen.send();
			listAllScreen.endScreen();
			listNewScreen.endScreen();
			listProspectsScreen.endScreen();
			listFavouritesScreen.endScreen();
		}
	}

	private void startCalibrationScreenEvent() {
		// The flag is set before anything else, so filter changes during calibration send no list
		// events until stopCalibrationScreenEvent clears it.
		calibrationScreenOpen = true;
		calibrationScreen.send();
		listTodoScreen.endScreen();
		listAllScreen.endScreen();
		listNewScreen.endScreen();
		listProspectsScreen.endScreen();
		listFavouritesScreen.endScreen();
	}

	private void stopCalibrationScreenEvent() {
		// Safe to call when calibration never started; onPause and onCalibrationActionDone both
		// call it.
		calibrationScreen.endScreen();
		calibrationScreenOpen = false;
	}

	private void startDeletingScreenEvent() {
		// Like calibration, blocks the list filter events until stopDeletingScreen runs on
		// confirm, cancel or pause.
		deletingScreenOpen = true;
		deletingScreen.send();
		listTodoScreen.endScreen();
		listAllScreen.endScreen();
		listNewScreen.endScreen();
		listProspectsScreen.endScreen();
		listFavouritesScreen.endScreen();
	}

	private void stopDeletingScreen() {
		deletingScreen.endScreen();
		deletingScreenOpen = false;
	}

	/**
	 * The host is called with true when calibration starts and false when it ends.
	 */
	public interface OnContactListListener {
		void onCalibrationStateChange(boolean enabled);
	}
}
