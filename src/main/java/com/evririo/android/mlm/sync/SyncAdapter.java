/*
 * Runs a staged two-way sync between local DAOs and a server, started either by the Android sync
 * framework through onPerformSync or by a direct call to the static performSync. Each per-entity
 * method first pulls server changes page by page, using the DAO's highest stored timestamp as the
 * cursor for each request. Most of them then push locally dirty rows in batches of up to PAGE_SIZE
 * and hand the server's new, updated and conflicted lists back to the DAO. performSync groups
 * these methods into six stages run in a fixed order, and the first method that returns false ends
 * the run. Progress is reported through SYNC_STARTED and SYNC_FINISHED broadcasts, with the finish
 * time in TIME only after every stage succeeds, and through a Mint transaction that is stopped on
 * success or cancelled with the failing stage named.
 */
package com.evririo.android.mlm.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.achievements.BadgeParameterDAO;
import com.evririo.android.mlm.achievements.CommitChangesBadgeParametersResponse;
import com.evririo.android.mlm.achievements.DownloadChangesBadgeParametersResponse;
import com.evririo.android.mlm.contacts.CommitChangesContactsResponse;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.DownloadChangesContactsResponse;
import com.evririo.android.mlm.events.CommitChangesEventAttributesResponse;
import com.evririo.android.mlm.events.CommitChangesEventContactsResponse;
import com.evririo.android.mlm.events.CommitChangesEventsResponse;
import com.evririo.android.mlm.events.DownloadChangesEventAttributesResponse;
import com.evririo.android.mlm.events.DownloadChangesEventContactsResponse;
import com.evririo.android.mlm.events.DownloadChangesEventsResponse;
import com.evririo.android.mlm.events.EventAttributesDAO;
import com.evririo.android.mlm.events.EventContactsDAO;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.events.RecurringEventClient;
import com.evririo.android.mlm.gamification.DownloadChangesLevelsResponse;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.gamification.badges.BadgeDAOImpl;
import com.evririo.android.mlm.gamification.badges.CommitChangesBadgesResponse;
import com.evririo.android.mlm.gamification.badges.DownloadChangesBadgesResponse;
import com.evririo.android.mlm.ipresso.UserActivitiesDAO;
import com.evririo.android.mlm.ipresso.model.CommitChangesUserActivitiesResponse;
import com.evririo.android.mlm.ipresso.model.DownloadChangesUserActivitiesResponse;
import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.BadgeParameterWrapper;
import com.evririo.android.mlm.model.BadgeWrapper;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventAttributeWrapper;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.CommitChangesActionsResponse;
import com.evririo.android.mlm.profile.CommitChangesUserResponse;
import com.evririo.android.mlm.profile.DownloadChangesActionsResponse;
import com.evririo.android.mlm.profile.DownloadChangesUsersResponse;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.selfcoach.CommitChangesSelfCoachAnalysesResponse;
import com.evririo.android.mlm.selfcoach.CommitChangesSelfCoachCategoriesResponse;
import com.evririo.android.mlm.selfcoach.CommitChangesSelfCoachLessonsResponse;
import com.evririo.android.mlm.selfcoach.CommitChangesSelfCoachValuesResponse;
import com.evririo.android.mlm.selfcoach.DownloadChangesSelfCoachAnalysesResponse;
import com.evririo.android.mlm.selfcoach.DownloadChangesSelfCoachCategoriesResponse;
import com.evririo.android.mlm.selfcoach.DownloadChangesSelfCoachLessonsResponse;
import com.evririo.android.mlm.selfcoach.DownloadChangesSelfCoachValuesResponse;
import com.evririo.android.mlm.selfcoach.SelfCoachAnalysesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachValuesDAO;
import com.evririo.android.mlm.trainingplans.CommitChangesTrainingSchedulesResponse;
import com.evririo.android.mlm.trainingplans.CommitChangesTrainingsResponse;
import com.evririo.android.mlm.trainingplans.DownloadChangesTrainingActivitiesResponse;
import com.evririo.android.mlm.trainingplans.DownloadChangesTrainingPlansResponse;
import com.evririo.android.mlm.trainingplans.DownloadChangesTrainingSchedulesResponse;
import com.evririo.android.mlm.trainingplans.DownloadChangesTrainingsResponse;
import com.evririo.android.mlm.trainingplans.TrainingActivitiesDAO;
import com.evririo.android.mlm.trainingplans.TrainingPlansDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;
import com.splunk.mint.Mint;

import java.io.File;
import java.util.List;

/**
 * Instances only serve the framework callbacks. All sync work lives in static methods that take a
 * Context, so a run can be started without any adapter instance.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
	/**
	 * Intent action broadcast once a run passes the enabled check and is about to start its first
	 * stage. It is never sent when sync is disabled.
	 */
	public static final String SYNC_STARTED = "syncStarted";
	/**
	 * Intent action broadcast on every exit: disabled, success, each failed stage, and both cancel
	 * callbacks. Receivers can get it without a matching SYNC_STARTED, for example when sync is
	 * disabled.
	 */
	public static final String SYNC_FINISHED = "syncFinished";
	/**
	 * Extra key on SYNC_FINISHED that holds System.currentTimeMillis() at completion. It is
	 * present only when all six stages succeeded, so its absence means the run was skipped, failed
	 * or cancelled.
	 */
	public static final String TIME = "time";

	/**
	 * Upper bound on the rows fetched by each getDirtyList call, and so on each commit request. A
	 * batch of exactly 500 is treated as possibly followed by more rows, and a smaller batch as
	 * the last one, as the push loops in the per-entity methods show.
	 */
	public static final int PAGE_SIZE = 500;

	/**
	 * Passes straight to the framework base class and sets up no state of its own.
	 */
	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * Same as above, and also passes whether the framework may run several syncs at once. The
	 * class itself holds no mutable state, so concurrent runs meet only through the DAOs and other
	 * shared services they call.
	 */
	public SyncAdapter(Context context, boolean autoInitialize,
					   boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
	}

	/**
	 * Called when the framework cancels a sync. After the base class handles the cancel,
	 * SYNC_FINISHED is broadcast without a TIME extra. The static run in progress can still send
	 * its own SYNC_FINISHED later, so listeners may receive two.
	 */
	@Override
	public void onSyncCanceled() {
		// The base-class handling comes first. The broadcast that follows only informs listeners
		// and does not itself halt the static run.
		super.onSyncCanceled();
		Logger.i("syncCancelled1");

		Intent finishedBroadcastIntent = new Intent(SYNC_FINISHED);
		getContext().sendBroadcast(finishedBroadcastIntent);
	}
	
	/**
	 * Per-thread variant used when parallel syncs are allowed. It behaves like the no-argument
	 * version, including the finished broadcast without TIME.
	 */
	@Override
	public void onSyncCanceled(@NonNull Thread thread) {
		super.onSyncCanceled(thread);
		Logger.i("syncCancelled2");

		Intent finishedBroadcastIntent = new Intent(SYNC_FINISHED);
		getContext().sendBroadcast(finishedBroadcastIntent);
	}

	/**
	 * Framework entry point, run on the adapter's worker thread. Account, extras, authority,
	 * provider client and syncResult are not read, and the boolean from performSync is dropped, so
	 * syncResult stays as the framework passed it. Every framework-started run counts as a
	 * non-first sync.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
							  ContentProviderClient provider, SyncResult syncResult) {
		Logger.i("SYNC onPerformSync start");
		performSync(getContext());
	}

	/**
	 * Convenience entry for callers outside the framework. It is equivalent to performSync(c,
	 * false), so the recurring-event creation in syncEvents is never triggered through it.
	 */
	public static boolean performSync(Context c) {
		return performSync(c, false);
	}

	/**
	 * Runs the whole sync on the calling thread before returning. It returns true when sync is
	 * disabled or all six stages succeed, and false when any stage fails. firstSync only affects
	 * the PERIODIC events pass, where it allows recurring events to be created locally.
	 */
	public static boolean performSync(Context c, boolean firstSync) {
		// Both intents are built up front so every exit path sends the same finished action. The
		// TIME extra is only added on the success path.
		Intent startedBroadcastIntent = new Intent(SYNC_STARTED);
		Intent finishedBroadcastIntent = new Intent(SYNC_FINISHED);

		// A disabled setting short-circuits the run: no stage runs, no Mint transaction starts,
		// and SYNC_FINISHED goes out without TIME. The method still reports true, so the return
		// value alone cannot tell a skipped run from a successful one.
		boolean syncDisabled = !PropertiesManager.getSyncEnabled(c);
		if (syncDisabled) {
			c.sendBroadcast(finishedBroadcastIntent);
			Logger.e("SYNC DISABLED");
			return true;
		} else {
			Logger.e("SYNC ENABLED");

			// Every exit after this point ends the transaction: transactionStop on success, or
			// transactionCancel followed by flush on each failed stage.
			Mint.transactionStart("Synchronization process");

			// Sent only once the run is known to go ahead; a disabled run sends no started
			// broadcast.
			c.sendBroadcast(startedBroadcastIntent);

			// 1. users, contacts, levels, self coach categories, self coach analyses, badge parameters
			boolean firstSyncStageFailed = !(syncUsers(c) 
							&& syncContacts(c)
							&& syncLevels(c) 
							&& syncSelfCoachCategories(c)
							&& syncSelfCoachAnalyses(c)
							&& syncBadgeParameters(c)
							);


			// Each stage is a chain of &&, so the first method returning false skips the rest of
			// that stage and every later stage. For example, if syncContacts returns false,
			// syncLevels, syncSelfCoachCategories, syncSelfCoachAnalyses and syncBadgeParameters
			// are never called in this run, and the first-stage cancel branch at the bottom is
			// taken.
			if (!firstSyncStageFailed) {
				// 2. self coach lessons, self coach values, badges, training plans
				boolean secondSyncStageFailed = !(syncSelfCoachLessons(c) 
						&& syncSelfCoachValues(c)
						&& syncBadges(c)
						&& syncTrainingPlans(c)
																);
				
				// Stage 3 runs only after stage 2 fully succeeded. It syncs PERIODIC events before
				// SINGLE events, so on a first sync any locally created recurring events are
				// committed before stage 4 starts.
				if (!secondSyncStageFailed) {
					// 3. periodic events, training activities
					boolean thirdSyncStageFailed = !(syncEvents(c, "PERIODIC", firstSync)
							&& syncTrainingActivities(c));
					
					// SINGLE events use their own timestamp cursor and dirty list in syncEvents,
					// separate from the PERIODIC pass in stage 3. firstSync is passed along, but
					// only the PERIODIC pass acts on it.
					if (!thirdSyncStageFailed) {
						// 4. single events, trainings
						boolean fourthSyncStageFailed = !(syncEvents(c, "SINGLE", firstSync) 
								&& syncTrainings(c));
								
						// Stage 5 runs only once both event modes and the trainings have been
						// synced in earlier stages.
						if (!fourthSyncStageFailed) {
							// 5. training schedules, event contacts, event attributes, actions, user activities
							boolean fifthSyncStageFailed = !(syncTrainingSchedules(c) 
									&& syncEventContacts(c) 
									&& syncEventAttributes(c)
									&& syncActions(c)
									&& syncUserActivities(c));
							
							// Photo uploads come last, after every row sync in stages 1 to 5 has
							// succeeded.
							if (!fifthSyncStageFailed) {
								
								// 6. users photos, contacts photos
								boolean sixthSyncStageFailed = !(syncUsersPhotos(c) && syncContactsPhotos(c));
								
								// Success path. It is the only branch that stops the Mint
								// transaction normally and attaches a TIME extra.
								if (!sixthSyncStageFailed) {
									Mint.transactionStop("Synchronization process");

									// Completion time in epoch milliseconds from the device clock.
									// Here it is only logged and sent to listeners, not stored.
									long newSyncDate = System.currentTimeMillis();

									Logger.i("SYNC newSyncDate = " + newSyncDate);

									// Receivers read this value with the TIME key; failure paths
									// never set it.
									finishedBroadcastIntent.putExtra(TIME, newSyncDate);
									c.sendBroadcast(finishedBroadcastIntent);
									Logger.i("SYNC onPerformSync end");
									return true;
								} else {
									// Each failure branch cancels the transaction with the failing
									// stage and the firstSync flag as the reason, broadcasts
									// SYNC_FINISHED without TIME, and flushes pending Mint data
									// before returning false.
									Mint.transactionCancel("Synchronization process", "Sixth sync stage failed, first sync = " + firstSync);
									c.sendBroadcast(finishedBroadcastIntent);
									Mint.flush();
									return false;
								}
							} else {
								Mint.transactionCancel("Synchronization process", "Fifth sync stage failed, first sync = " + firstSync);
								c.sendBroadcast(finishedBroadcastIntent);
								Mint.flush();
								return false;
							}
						} else {
							Mint.transactionCancel("Synchronization process", "Fourth sync stage failed, first sync = " + firstSync);
							c.sendBroadcast(finishedBroadcastIntent);
							Mint.flush();
							return false;						}
					} else {
						Mint.transactionCancel("Synchronization process", "Third sync stage failed, first sync = " + firstSync);
						c.sendBroadcast(finishedBroadcastIntent);
						Mint.flush();
						return false;
					}
				} else {
					Mint.transactionCancel("Synchronization process", "Second sync stage failed, first sync = " + firstSync);
					c.sendBroadcast(finishedBroadcastIntent);
					Mint.flush();
					return false;
				}
			} else {
				// Reached when any of the six stage-1 methods returned false; nothing from stages
				// 2 to 6 ran.
				Mint.transactionCancel("Synchronization process", "First sync stage failed, first sync = " + firstSync);
				c.sendBroadcast(finishedBroadcastIntent);
				Mint.flush();
				return false;
			}
		}
	}

	/**
	 * Pulls user changes and then pushes dirty users, returning false if any download or commit
	 * failed. A failed download does not stop the push phase. Unlike the other entity methods, its
	 * push loop also stops when a successful commit returns no new, updated or conflicted rows
	 * while rows are still dirty, so an unchanged batch is not sent over and over.
	 */
	private static boolean syncUsers(Context c) {
		boolean syncSuccess = true;

		ProfileDAO profileDAO = ProfileDAO.getInstance(c);

		// The highest stored timestamp is the cursor for the first request and is passed to
		// downloadChanges as the boxed Long it is.
		Long timestamp = profileDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		// One request per call. The response carries the users, a success flag and the hasMore
		// flag that drives the loop below.
		DownloadChangesUsersResponse downloadChangesUsersResponse = profileDAO.downloadChanges(timestamp);

		// Only a successful first page is stored. A failure here also skips the paging loop,
		// because the loop condition checks isSuccess.
		if (downloadChangesUsersResponse.isSuccess()) {
			profileDAO.updateWithDataFromServer(downloadChangesUsersResponse.getUsers());
		} else { 
			Logger.i("SYNC DownloadChangesUsersResponse1 failed");
			syncSuccess = false;
		}
		// Paging loop that runs while the last response succeeded and reported more pages. It ends
		// on the first failed page, which also marks the method as failed.
		while (downloadChangesUsersResponse.isSuccess() && downloadChangesUsersResponse.isHasMore()) {
			// The cursor is re-read after each stored page, so the next request uses the new
			// maximum. For example, if the stored page raised it from 700 to 1000, the next call
			// passes 1000.
			timestamp = profileDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesUsersResponse = profileDAO.downloadChanges(timestamp);
			if (!downloadChangesUsersResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesUsersResponse2 failed");
				syncSuccess = false;
			}
			profileDAO.updateWithDataFromServer(downloadChangesUsersResponse.getUsers());
		}

		// The push phase runs even when a download above failed. At most PAGE_SIZE dirty rows are
		// read per round.
		List<UserWrapper> dirtyList = profileDAO.getDirtyList(PAGE_SIZE);

		// Each round commits one batch and re-reads the dirty list, so rows cleared by
		// updateAfterCommit are not fetched again.
		while (dirtyList.isEmpty() == false){
			// Exactly PAGE_SIZE rows means more may be waiting; fewer means this is the last
			// batch.
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			// Logs only the first row of the batch. get(0) always has a row, because the loop runs
			// only on a non-empty list.
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getFullName());

			// Stays false on a failed commit, so a failure also ends the loop whenever rows remain
			// dirty.
			boolean progressed = false;
			// The whole batch goes out in one commit request.
			CommitChangesUserResponse commitChangesResponse = profileDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<UserWrapper> newUserWrappers = commitChangesResponse.getNewUsers();
				List<UserWrapper> updatedUserWrappers = commitChangesResponse.getUpdatedUsers();
				List<UserWrapper> conflictedUserWrappers = commitChangesResponse.getConflictedUsers();

				// All three server lists go back to the DAO in one call, conflicted rows included.
				profileDAO.updateAfterCommit(newUserWrappers, updatedUserWrappers, conflictedUserWrappers);
				// True when the server returned at least one row in any list, with null lists
				// counted as empty through isNullOrEmpty. For example, a 500-row batch answered
				// with three empty lists gives false and ends the loop if rows are still dirty.
				progressed = !isNullOrEmpty(newUserWrappers) || !isNullOrEmpty(updatedUserWrappers)
						|| !isNullOrEmpty(conflictedUserWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = profileDAO.getDirtyList(PAGE_SIZE);
			
			// A short batch, a failed commit or a commit that returned no rows stops the loop while
			// rows remain dirty. For example, with 1200 dirty rows, the batches are
			// 500, 500 and 200. If rows are still dirty after the 200-row batch, the loop ends
			// instead of sending them again.
			if ((!isFullPage || !progressed) && dirtyList.size() > 0)
				break;
		}

		// False if any download page or any commit failed, even when later pages or batches
		// succeeded.
		return syncSuccess;
	}

	/**
	 * Same pull-then-push flow as syncUsers, for actions. Its push loop stops only on a short
	 * batch or a failed commit, not on an empty commit reply, so successful full-page commits keep
	 * it going as long as rows stay dirty.
	 */
	private static boolean syncActions(Context c) {
		boolean syncSuccess = true;

		ActionsDAO actionsDAO = ActionsDAO.getInstance(c);

		Long timestamp = actionsDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesActionsResponse downloadChangesActionsResponse = actionsDAO.downloadChanges(timestamp);

		if (downloadChangesActionsResponse.isSuccess()) {
			actionsDAO.updateWithDataFromServer(downloadChangesActionsResponse.getActions());
		} else {
			Logger.i("SYNC DownloadChangesActionsResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesActionsResponse.isSuccess() && downloadChangesActionsResponse.isHasMore()) {
			timestamp = actionsDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesActionsResponse = actionsDAO.downloadChanges(timestamp);
			if (!downloadChangesActionsResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesActionsResponse2 failed");
				syncSuccess = false;
			}
			actionsDAO.updateWithDataFromServer(downloadChangesActionsResponse.getActions());
		}

		// Dirty actions are pushed even if the pull failed. The result is the AND of every
		// download and commit outcome.
		List<ActionWrapper> dirtyList = actionsDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getActionIdentifier());

			// One request per batch of up to PAGE_SIZE actions. Unlike syncUsers, no progress
			// check is made on the reply lists.
			CommitChangesActionsResponse commitChangesResponse = actionsDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<ActionWrapper> newActionsWrappers = commitChangesResponse.getNewActions();
				List<ActionWrapper> updatedActionWrappers = commitChangesResponse.getUpdatedActions();
				List<ActionWrapper> conflictedActionWrappers = commitChangesResponse.getConflictedActions();

				actionsDAO.updateAfterCommit(newActionsWrappers, updatedActionWrappers, conflictedActionWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = actionsDAO.getDirtyList(PAGE_SIZE);
			// Stop when the batch was short or its commit failed and rows remain. For example, a
			// failed commit of 500 rows leaves those 500 dirty and breaks. A successful 500-row
			// commit followed by 40 more dirty rows runs once more, and if any of those 40 are
			// still dirty after that commit, the loop ends.
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Pulls contact changes page by page, then pushes dirty contacts with the same batch and stop
	 * rules as syncActions. Contact photos are uploaded separately by syncContactsPhotos in stage
	 * 6.
	 */
	private static boolean syncContacts(Context c) {
		boolean syncSuccess = true;

		ContactsDAO contactsDAO = ContactsDAO.getInstance(c);

		Long timestamp = contactsDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesContactsResponse downloadChangesContactsResponse = contactsDAO.downloadChanges(timestamp);

		if (downloadChangesContactsResponse.isSuccess()) {
			contactsDAO.updateWithDataFromServer(downloadChangesContactsResponse.getContacts());
			updateGoogleContactsWithContactsFromServer(downloadChangesContactsResponse.getContacts());
		} else {
			Logger.i("SYNC downloadChangesContactsResponse1 failed");
			syncSuccess = false;
		}
		// Loops until a page reports no more data or fails, refreshing the cursor from the DAO
		// each time.
		while (downloadChangesContactsResponse.isSuccess() && downloadChangesContactsResponse.isHasMore()) {
			timestamp = contactsDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesContactsResponse = contactsDAO.downloadChanges(timestamp);
			if (!downloadChangesContactsResponse.isSuccess()) {
				Logger.i("SYNC downloadChangesContactsResponse2 failed");
				syncSuccess = false;
			}
			contactsDAO.updateWithDataFromServer(downloadChangesContactsResponse.getContacts());
			updateGoogleContactsWithContactsFromServer(downloadChangesContactsResponse.getContacts());
		}

		// Read only after every pulled page is stored, so a contact changed both locally and on
		// the server is in this batch only if the DAO still flags it after
		// updateWithDataFromServer.
		List<ContactWrapper> dirtyList = contactsDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getFullName());

			CommitChangesContactsResponse commitChangesResponse = contactsDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<ContactWrapper> newContactWrappers = commitChangesResponse.getNewContacts();
				List<ContactWrapper> updatedContactWrappers = commitChangesResponse.getUpdatedContacts();
				List<ContactWrapper> conflictedContactWrappers = commitChangesResponse.getConflictedContacts();

				contactsDAO.updateAfterCommit(newContactWrappers, updatedContactWrappers, conflictedContactWrappers);

			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = contactsDAO.getDirtyList(PAGE_SIZE);
			
			// A successful full batch keeps the loop going. A short batch or a failed commit ends
			// it while any contacts remain dirty.
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	private static void updateGoogleContactsWithContactsFromServer(List<ContactWrapper> contacts) {
	}

	/**
	 * Treats null and empty lists alike, so the progress check in syncUsers can take reply lists
	 * that may be absent.
	 */
	private static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * Returns true as soon as any event has an exrule equal to R_EVENT or R_EVENT_2. A null list,
	 * an empty list, or events whose exrule is null give false. syncEvents uses the result to
	 * decide whether those recurring events already exist on the server.
	 */
	private static boolean containsSpecialEvent(List<EventWrapper> events) {
		if (events == null) {
			return false;
		}
		for (EventWrapper e : events) {
			// The null check comes first, so equals is only called on a present exrule. Matching
			// is exact and case-sensitive.
			if (e.getExrule() != null && (e.getExrule().equals("R_EVENT") || e.getExrule().equals("R_EVENT_2"))) {
				Logger.d("olaf Special events was already added");
				return true;
			}
		}
		return false;
	}

	/**
	 * Download-only: level changes are pulled page by page with the same cursor loop, and no dirty
	 * levels are pushed. Returns false if any page failed.
	 */
	private static boolean syncLevels(Context c) {
		boolean syncSuccess = true;

		LevelDAOImpl levelDAOImpl = LevelDAOImpl.getInstance(c);

		// Levels use the same timestamp cursor scheme as the other entities, read from
		// LevelDAOImpl.
		Long timestamp = levelDAOImpl.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesLevelsResponse downloadChangesLevelsResponse = levelDAOImpl.downloadChanges(timestamp);

		if (downloadChangesLevelsResponse.isSuccess()) {
			levelDAOImpl.updateWithDataFromServer(downloadChangesLevelsResponse.getLevels());
		} else { 
			Logger.i("SYNC DownloadChangesLevelsResponse1 failed");
			syncSuccess = false;
		}
		// Each extra page is requested from the maximum timestamp after the previous page was
		// stored. A failed page ends the loop, and the method then returns false.
		while (downloadChangesLevelsResponse.isSuccess() && downloadChangesLevelsResponse.isHasMore()) {
			timestamp = levelDAOImpl.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesLevelsResponse = levelDAOImpl.downloadChanges(timestamp);
			if (!downloadChangesLevelsResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesLevelsResponse2 failed");
				syncSuccess = false;
			}
			levelDAOImpl.updateWithDataFromServer(downloadChangesLevelsResponse.getLevels());
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for self coach categories, with the standard rules: the cursor is re-read
	 * before each page, the push runs even after a failed pull, batches hold up to PAGE_SIZE rows,
	 * and the loop stops on a short batch or a failed commit while rows remain.
	 */
	private static boolean syncSelfCoachCategories(Context c) {
		boolean syncSuccess = true;

		SelfCoachCategoriesDAO selfCoachCategoriesDAO = SelfCoachCategoriesDAO.getInstance(c);
		Long timestamp = selfCoachCategoriesDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesSelfCoachCategoriesResponse downloadChangesSelfCoachCategoriesResponse =
				selfCoachCategoriesDAO.downloadChanges(timestamp);

		if (downloadChangesSelfCoachCategoriesResponse.isSuccess()) {
			selfCoachCategoriesDAO.updateWithDataFromServer(
					downloadChangesSelfCoachCategoriesResponse.getSelfCoachCategories());
		} else {
			Logger.i("SYNC DownloadChangesSelfCoachCategoriesResponse1 failed");
			syncSuccess = false;
		}

		while (downloadChangesSelfCoachCategoriesResponse.isSuccess()
				&& downloadChangesSelfCoachCategoriesResponse.isHasMore()) {
			timestamp = selfCoachCategoriesDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesSelfCoachCategoriesResponse = selfCoachCategoriesDAO.downloadChanges(timestamp);
			if (!downloadChangesSelfCoachCategoriesResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesSelfCoachCategoriesResponse2 failed");
				syncSuccess = false;
			}
			selfCoachCategoriesDAO
					.updateWithDataFromServer(downloadChangesSelfCoachCategoriesResponse.getSelfCoachCategories());
		}

		List<SelfCoachCategoryWrapper> dirtyList = selfCoachCategoriesDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getName());

			// Commits the batch and passes the server's new, updated and conflicted categories
			// back to the DAO.
			CommitChangesSelfCoachCategoriesResponse commitChangesResponse = 
					selfCoachCategoriesDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<SelfCoachCategoryWrapper> newSelfCoachCategoryWrappers = 
						commitChangesResponse.getNewSelfCoachCategories();
				List<SelfCoachCategoryWrapper> updatedSelfCoachCategoryWrappers = 
						commitChangesResponse.getUpdatedSelfCoachCategories();
				List<SelfCoachCategoryWrapper> conflictedSelfCoachCategoryWrappers = 
						commitChangesResponse.getConflictedSelfCoachCategories();

				selfCoachCategoriesDAO.updateAfterCommit(newSelfCoachCategoryWrappers, 
						updatedSelfCoachCategoryWrappers, conflictedSelfCoachCategoryWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = selfCoachCategoriesDAO.getDirtyList(PAGE_SIZE);
			
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for self coach analyses. It runs in stage 1 right after categories, and a
	 * false result here skips syncBadgeParameters and every later stage.
	 */
	private static boolean syncSelfCoachAnalyses(Context c) {
		boolean syncSuccess = true;

		SelfCoachAnalysesDAO selfCoachAnalysesDAO = SelfCoachAnalysesDAO.getInstance(c);
		Long timestamp = selfCoachAnalysesDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesSelfCoachAnalysesResponse downloadChangesSelfCoachAnalysesResponse =
				selfCoachAnalysesDAO.downloadChanges(timestamp);

		if (downloadChangesSelfCoachAnalysesResponse.isSuccess()) {
			selfCoachAnalysesDAO.updateWithDataFromServer(
					downloadChangesSelfCoachAnalysesResponse.getSelfCoachAnalyses());
		} else { 
			Logger.i("SYNC downloadChangesResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesSelfCoachAnalysesResponse.isSuccess() &&
				downloadChangesSelfCoachAnalysesResponse.isHasMore()) {
			timestamp = selfCoachAnalysesDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesSelfCoachAnalysesResponse = selfCoachAnalysesDAO.downloadChanges(timestamp);
			if (!downloadChangesSelfCoachAnalysesResponse.isSuccess()) {
				Logger.i("SYNC downloadChangesResponse2 failed");
				syncSuccess = false;
			}
			selfCoachAnalysesDAO.updateWithDataFromServer(downloadChangesSelfCoachAnalysesResponse.getSelfCoachAnalyses());
		}

		// Dirty analyses are logged by their analysis date and committed in batches of up to
		// PAGE_SIZE. The loop ends on an empty list, a short batch, or a failed commit.
		List<SelfCoachAnalysisWrapper> dirtyList = selfCoachAnalysesDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getAnalysisDate());

			CommitChangesSelfCoachAnalysesResponse commitChangesResponse = selfCoachAnalysesDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<SelfCoachAnalysisWrapper> newSelfCoachAnalysisWrappers = commitChangesResponse.getNewSelfCoachAnalyses();
				List<SelfCoachAnalysisWrapper> updatedSelfCoachAnalysisWrappers = commitChangesResponse.getUpdatedSelfCoachAnalyses();
				List<SelfCoachAnalysisWrapper> conflictedSelfCoachAnalysisWrappers = commitChangesResponse.getConflictedSelfCoachAnalyses();

				selfCoachAnalysesDAO.updateAfterCommit(newSelfCoachAnalysisWrappers, updatedSelfCoachAnalysisWrappers, conflictedSelfCoachAnalysisWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = selfCoachAnalysesDAO.getDirtyList(PAGE_SIZE);
			
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Last step of stage 1. Pulls badge parameter changes and pushes local ones with the standard
	 * loop; badges themselves are synced in stage 2 by syncBadges.
	 */
	private static boolean syncBadgeParameters(Context c) {
		boolean syncSuccess = true;

		BadgeParameterDAO badgeParameterDAO = BadgeParameterDAO.getInstance(c);
		Long timestamp = badgeParameterDAO.getMaxTimestamp();

		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesBadgeParametersResponse downloadChangesBadgeParametersResponse =
				badgeParameterDAO.downloadChanges(timestamp);

		if (downloadChangesBadgeParametersResponse.isSuccess()) {
			badgeParameterDAO.updateWithDataFromServer(
					downloadChangesBadgeParametersResponse.getBadgeParameters());
		} else { 
			Logger.i("SYNC DownloadChangesBadgeParametersResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesBadgeParametersResponse.isSuccess() &&
				downloadChangesBadgeParametersResponse.isHasMore()) {
			timestamp = badgeParameterDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesBadgeParametersResponse = badgeParameterDAO.downloadChanges(timestamp);
			if (!downloadChangesBadgeParametersResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesBadgeParametersResponse2 failed");
				syncSuccess = false;
			}
			badgeParameterDAO.updateWithDataFromServer(
					downloadChangesBadgeParametersResponse.getBadgeParameters());
		}

		List<BadgeParameterWrapper> dirtyList = badgeParameterDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getParameterCode());

			CommitChangesBadgeParametersResponse commitChangesResponse =
					badgeParameterDAO.commitChanges(dirtyList);

			if (commitChangesResponse.isSuccess()) {
				List<BadgeParameterWrapper> newBadgeParameterWrappers =
						commitChangesResponse.getNewBadgeParameters();
				List<BadgeParameterWrapper> updatedBadgeParameterWrappers =
						commitChangesResponse.getUpdatedBadgeParameters();
				List<BadgeParameterWrapper> conflictedBadgeParameterWrappers =
						commitChangesResponse.getConflictedBadgeParameters();

				badgeParameterDAO.updateAfterCommit(newBadgeParameterWrappers,
						updatedBadgeParameterWrappers, conflictedBadgeParameterWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = badgeParameterDAO.getDirtyList(PAGE_SIZE);
			
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for badges in stage 2. It runs only after every stage-1 step, badge
	 * parameters included, has succeeded.
	 */
	private static boolean syncBadges(Context c) {
		boolean syncSuccess = true;

		BadgeDAOImpl badgeDAOImpl = BadgeDAOImpl.getInstance(c);
		Long timestamp = badgeDAOImpl.getMaxTimestamp();

		Logger.i("timestamp1 = " + timestamp);

		// Holds badge responses despite its name; each page is fed to the badge DAO.
		DownloadChangesBadgesResponse downloadChangesEventsResponse =
				badgeDAOImpl.downloadChanges(timestamp);

		if (downloadChangesEventsResponse.isSuccess()) {
			badgeDAOImpl.updateWithDataFromServer(
					downloadChangesEventsResponse.getBadges());
		} else { 
			Logger.i("SYNC DownloadChangesBadgesResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesEventsResponse.isSuccess() &&
				downloadChangesEventsResponse.isHasMore()) {
			timestamp = badgeDAOImpl.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesEventsResponse = badgeDAOImpl.downloadChanges(timestamp);
			if (!downloadChangesEventsResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesBadgesResponse2 failed");
				syncSuccess = false;
			}
			badgeDAOImpl.updateWithDataFromServer(
					downloadChangesEventsResponse.getBadges());
		}

		List<BadgeWrapper> dirtyList = badgeDAOImpl.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " +
					dirtyList.get(0).getName());

			CommitChangesBadgesResponse commitChangesResponse =
					badgeDAOImpl.commitChanges(dirtyList);

			if (commitChangesResponse.isSuccess()) {
				List<BadgeWrapper> newBadgeWrappers =
						commitChangesResponse.getNewBadges();
				List<BadgeWrapper> updatedBadgeWrappers =
						commitChangesResponse.getUpdatedBadges();
				List<BadgeWrapper> conflictedBadgeWrappers =
						commitChangesResponse.getConflictedBadges();

				badgeDAOImpl.updateAfterCommit(newBadgeWrappers,
						updatedBadgeWrappers, conflictedBadgeWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = badgeDAOImpl.getDirtyList(PAGE_SIZE);
			
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Download-only: training plans are pulled page by page and nothing is pushed. It is the last
	 * step of stage 2, so a failed page here skips all event and training steps.
	 */
	private static boolean syncTrainingPlans(Context c) {
		boolean syncSuccess = true;

		TrainingPlansDAO trainingPlansDAO = TrainingPlansDAO.getInstance(c);
		Long timestamp = trainingPlansDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesTrainingPlansResponse downloadChangesTrainingPlansResponse =
				trainingPlansDAO.downloadChanges(timestamp);

		if (downloadChangesTrainingPlansResponse.isSuccess()) {
			trainingPlansDAO.updateWithDataFromServer(
					downloadChangesTrainingPlansResponse.getTrainingPlans());
		} else { 
			Logger.i("SYNC DownloadChangesTrainingPlansResponse1 failed");			
			syncSuccess = false;
		}

		// Same cursor loop as elsewhere. Since nothing is pushed, the result depends only on the
		// download pages.
		while (downloadChangesTrainingPlansResponse.isSuccess() &&
				downloadChangesTrainingPlansResponse.isHasMore()) {
			timestamp = trainingPlansDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesTrainingPlansResponse = trainingPlansDAO.downloadChanges(timestamp);
			if (!downloadChangesTrainingPlansResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesTrainingPlansResponse2 failed");
				syncSuccess = false;
			}
			trainingPlansDAO.updateWithDataFromServer(downloadChangesTrainingPlansResponse.getTrainingPlans());
		}

		return syncSuccess;
	}

	/**
	 * Download-only like syncTrainingPlans. It runs in stage 3 after the PERIODIC events pass and
	 * before any SINGLE events or trainings.
	 */
	private static boolean syncTrainingActivities(Context c) {
		boolean syncSuccess = true;

		TrainingActivitiesDAO trainingActivitiesDAO = TrainingActivitiesDAO.getInstance(c);
		Long timestamp = trainingActivitiesDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesTrainingActivitiesResponse downloadChangesTrainingActivitiesResponse =
				trainingActivitiesDAO.downloadChanges(timestamp);

		if (downloadChangesTrainingActivitiesResponse.isSuccess()) {
			trainingActivitiesDAO.updateWithDataFromServer(
					downloadChangesTrainingActivitiesResponse.getTrainingActivities());
		} else { 
			Logger.i("SYNC DownloadChangesTrainingActivitiesResponse1 failed");			
			syncSuccess = false;
		}

		while (downloadChangesTrainingActivitiesResponse.isSuccess() &&
				downloadChangesTrainingActivitiesResponse.isHasMore()) {
			timestamp = trainingActivitiesDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesTrainingActivitiesResponse = trainingActivitiesDAO.downloadChanges(timestamp);
			if (!downloadChangesTrainingActivitiesResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesTrainingActivitiesResponse2 failed");
				syncSuccess = false;
			}
			trainingActivitiesDAO.updateWithDataFromServer(downloadChangesTrainingActivitiesResponse.getTrainingActivities());
		}		

		return syncSuccess;
	}

	/**
	 * First step of stage 2: pull then push for self coach lessons with the standard batch loop,
	 * logging each batch by the title of its first row.
	 */
	private static boolean syncSelfCoachLessons(Context c) {
		boolean syncSuccess = true;

		SelfCoachLessonsDAO selfCoachLessonsDAO = SelfCoachLessonsDAO.getInstance(c);

		Long timestamp = selfCoachLessonsDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesSelfCoachLessonsResponse downloadChangesSelfCoachLessonsResponse = 
				selfCoachLessonsDAO.downloadChanges(timestamp);

		if (downloadChangesSelfCoachLessonsResponse.isSuccess()) {
			selfCoachLessonsDAO.updateWithDataFromServer(
					downloadChangesSelfCoachLessonsResponse.getSelfCoachLessons());
		} else { 
			Logger.i("SYNC DownloadChangesSelfCoachLessonsResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesSelfCoachLessonsResponse.isSuccess() && 
				downloadChangesSelfCoachLessonsResponse.isHasMore()) {
			timestamp = selfCoachLessonsDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesSelfCoachLessonsResponse = selfCoachLessonsDAO.downloadChanges(timestamp);

			if (!downloadChangesSelfCoachLessonsResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesSelfCoachLessonsResponse2 failed");
				syncSuccess = false;
			}
			selfCoachLessonsDAO.updateWithDataFromServer(
					downloadChangesSelfCoachLessonsResponse.getSelfCoachLessons());
		}

		List<SelfCoachLessonWrapper> dirtyList = selfCoachLessonsDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getTitle());

			CommitChangesSelfCoachLessonsResponse commitChangesResponse = selfCoachLessonsDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<SelfCoachLessonWrapper> newSelfCoachLessonWrappers = commitChangesResponse.getNewSelfCoachLessons();
				List<SelfCoachLessonWrapper> updatedSelfCoachLessonWrappers = commitChangesResponse.getUpdatedSelfCoachLessons();
				List<SelfCoachLessonWrapper> conflictedSelfCoachLessonWrappers = commitChangesResponse.getConflictedSelfCoachLessons();

				selfCoachLessonsDAO.updateAfterCommit(newSelfCoachLessonWrappers, updatedSelfCoachLessonWrappers, conflictedSelfCoachLessonWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = selfCoachLessonsDAO.getDirtyList(PAGE_SIZE);

			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;	
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for self coach values in stage 2, after lessons. The standard stop rules
	 * apply to its push loop.
	 */
	private static boolean syncSelfCoachValues(Context c) {
		boolean syncSuccess = true;

		SelfCoachValuesDAO selfCoachValuesDAO = SelfCoachValuesDAO.getInstance(c);

		Long timestamp = selfCoachValuesDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesSelfCoachValuesResponse downloadChangesResponse = selfCoachValuesDAO.downloadChanges(timestamp);

		if (downloadChangesResponse.isSuccess()) {
			selfCoachValuesDAO.updateWithDataFromServer(downloadChangesResponse.getSelfCoachValues());
		} else { 
			Logger.i("SYNC downloadChangesResponse1 failed");
			syncSuccess = false;
		}
		// Continues only while each page succeeds and reports that more are pending.
		while (downloadChangesResponse.isSuccess() && downloadChangesResponse.isHasMore()) {
			timestamp = selfCoachValuesDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesResponse = selfCoachValuesDAO.downloadChanges(timestamp);
			if (!downloadChangesResponse.isSuccess()) {
				Logger.i("SYNC downloadChangesResponse2 failed");
				syncSuccess = false;
			}
			selfCoachValuesDAO.updateWithDataFromServer(downloadChangesResponse.getSelfCoachValues());
		}

		List<SelfCoachValueWrapper> dirtyList = selfCoachValuesDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getValue());

			CommitChangesSelfCoachValuesResponse commitChangesResponse = selfCoachValuesDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<SelfCoachValueWrapper> newSelfCoachValueWrappers = commitChangesResponse.getNewSelfCoachValues();
				List<SelfCoachValueWrapper> updatedSelfCoachValueWrappers = commitChangesResponse.getUpdatedSelfCoachValues();
				List<SelfCoachValueWrapper> conflictedSelfCoachValueWrappers = commitChangesResponse.getConflictedSelfCoachValues();

				selfCoachValuesDAO.updateAfterCommit(newSelfCoachValueWrappers, updatedSelfCoachValueWrappers, conflictedSelfCoachValueWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = selfCoachValuesDAO.getDirtyList(PAGE_SIZE);
			
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Syncs one event mode, PERIODIC or SINGLE as passed by performSync, with the mode argument
	 * selecting a separate timestamp cursor and dirty list. Between pull and push it may create
	 * recurring events locally, but only for PERIODIC on a first sync when the whole pull
	 * succeeded. Returns false if any page or commit for this mode failed.
	 */
	private static boolean syncEvents(Context c, String mode, boolean firstSync) {
		boolean syncSuccess = true;

		Logger.d("olaf Sync Events: " + mode);

		EventsDAO eventsDAO = EventsDAO.getInstance(c);

		// The cursor is per mode, so PERIODIC and SINGLE pages advance independently.
		Long timestamp = eventsDAO.getMaxTimestamp(mode);
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesEventsResponse downloadChangesEventsResponse = eventsDAO.downloadChanges(timestamp, mode);
		Logger.d("olaf DownloadChangesEventsResponse: " + downloadChangesEventsResponse.toString());

		// on first sync, create the special recurring events unless the server already has them
		boolean eventsLoaded = false;

		// The first page is checked before it is stored. A failed first page leaves eventsLoaded
		// false but also sets syncSuccess to false, which blocks creation below.
		if (downloadChangesEventsResponse.isSuccess()) {
			eventsLoaded = containsSpecialEvent(downloadChangesEventsResponse.getEvents());
			eventsDAO.updateWithDataFromServer(downloadChangesEventsResponse.getEvents());
		} else { 
			Logger.i("SYNC downloadChangesEventsResponse1 failed");
			syncSuccess = false;
		}
		// Later pages are checked only until a special event has been seen; once eventsLoaded is
		// true, it stays true.
		while (downloadChangesEventsResponse.isSuccess() && downloadChangesEventsResponse.isHasMore()) {
			timestamp = eventsDAO.getMaxTimestamp(mode);
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesEventsResponse = eventsDAO.downloadChanges(timestamp, mode);
			if (!downloadChangesEventsResponse.isSuccess()) {
				Logger.i("SYNC downloadChangesEventsResponse2 failed");
				syncSuccess = false;
			} else if (!eventsLoaded) {
				eventsLoaded = containsSpecialEvent(downloadChangesEventsResponse.getEvents());
			}
			eventsDAO.updateWithDataFromServer(downloadChangesEventsResponse.getEvents());
		}

		// On a first sync only, every downloaded PERIODIC page is checked for events whose exrule
		// is R_EVENT or R_EVENT_2. If all pages downloaded and none is found, the recurring events
		// are created locally. Creation happens before the PERIODIC dirty list is read below, so
		// recurring events created here can be committed in the same pass.
		if (mode.equals("PERIODIC") && firstSync && syncSuccess && !eventsLoaded) {
			RecurringEventClient.createRecurringEvents(c);
		}

		// Dirty rows are fetched for this mode only, so SINGLE changes wait for the stage-4 call.
		List<EventWrapper> dirtyList = eventsDAO.getDirtyList(PAGE_SIZE, mode);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getTitle());

			// Each batch holds events of one mode only, as read by getDirtyList(PAGE_SIZE, mode).
			CommitChangesEventsResponse commitChangesResponse = eventsDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<EventWrapper> newEventWrappers = commitChangesResponse.getNewEvents();
				List<EventWrapper> updatedEventWrappers = commitChangesResponse.getUpdatedEvents();
				List<EventWrapper> conflictedEventWrappers = commitChangesResponse.getConflictedEvents();

				eventsDAO.updateAfterCommit(newEventWrappers, updatedEventWrappers, conflictedEventWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = eventsDAO.getDirtyList(PAGE_SIZE, mode);
			// Same stop rule as the other push loops: a short batch or a failed commit ends the
			// loop while dirty rows of this mode remain.
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for trainings in stage 4, after SINGLE events. The standard batch loop and
	 * stop rules apply.
	 */
	private static boolean syncTrainings(Context c) {
		boolean syncSuccess = true;

		TrainingsDAO trainingsDAO = TrainingsDAO.getInstance(c);

		Long timestamp = trainingsDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesTrainingsResponse downloadChangesResponse = trainingsDAO.downloadChanges(timestamp);

		if (downloadChangesResponse.isSuccess()) {
			trainingsDAO.updateWithDataFromServer(downloadChangesResponse.getTrainings());
		} else { 
			Logger.i("SYNC DownloadChangesTrainingsResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesResponse.isSuccess() && downloadChangesResponse.isHasMore()) {
			timestamp = trainingsDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);

			downloadChangesResponse = trainingsDAO.downloadChanges(timestamp);
			if (!downloadChangesResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesTrainingsResponse2 failed");
				syncSuccess = false;
			}
			trainingsDAO.updateWithDataFromServer(downloadChangesResponse.getTrainings());
		}

		List<TrainingWrapper> dirtyList = trainingsDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getName());

			// Trainings are committed in one request per batch.
			CommitChangesTrainingsResponse commitChangesResponse = trainingsDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {

				List<TrainingWrapper> newTrainingWrappers = commitChangesResponse.getNewTrainings();
				List<TrainingWrapper> updatedTrainingWrappers = commitChangesResponse.getUpdatedTrainings();
				List<TrainingWrapper> conflictedTrainingWrappers = commitChangesResponse.getConflictedTrainings();

				trainingsDAO.updateAfterCommit(newTrainingWrappers, updatedTrainingWrappers, conflictedTrainingWrappers);

			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = trainingsDAO.getDirtyList(PAGE_SIZE);

			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		} 

		return syncSuccess;
	}

	/**
	 * First step of stage 5: pull then push for training schedules, logging each batch by the
	 * unique key of its first row.
	 */
	private static boolean syncTrainingSchedules(Context c) {
		boolean syncSuccess = true;

		TrainingSchedulesDAO trainingScheduleDAO = TrainingSchedulesDAO.getInstance(c);

		Long timestamp = trainingScheduleDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesTrainingSchedulesResponse downloadChangesTrainingSchedulesResponse = 
				trainingScheduleDAO.downloadChanges(timestamp);
		if (downloadChangesTrainingSchedulesResponse.isSuccess()) {
			trainingScheduleDAO.updateWithDataFromServer(downloadChangesTrainingSchedulesResponse.getTrainingSchedule());
		} else { 
			Logger.i("SYNC DownloadChangesTrainingSchedulesResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesTrainingSchedulesResponse.isSuccess() && downloadChangesTrainingSchedulesResponse.isHasMore()) {
			timestamp = trainingScheduleDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesTrainingSchedulesResponse = trainingScheduleDAO.downloadChanges(timestamp);
			if (!downloadChangesTrainingSchedulesResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesTrainingSchedulesResponse2 failed");
				syncSuccess = false;
			}
			trainingScheduleDAO.updateWithDataFromServer(downloadChangesTrainingSchedulesResponse.getTrainingSchedule());
		}

		List<TrainingScheduleWrapper> dirtyList = trainingScheduleDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getEntityUniqueKey());

			CommitChangesTrainingSchedulesResponse commitChangesResponse = trainingScheduleDAO.commitChanges(dirtyList);

			if (commitChangesResponse.isSuccess()) {
				List<TrainingScheduleWrapper> newTrainingScheduleWrappers = commitChangesResponse.getNewTrainingSchedule();
				List<TrainingScheduleWrapper> updatedTrainingScheduleWrappers = commitChangesResponse.getUpdatedTrainingSchedule();
				List<TrainingScheduleWrapper> conflictedTrainingScheduleWrappers = commitChangesResponse.getConflictedTrainingSchedule();

				trainingScheduleDAO.updateAfterCommit(newTrainingScheduleWrappers, updatedTrainingScheduleWrappers, conflictedTrainingScheduleWrappers);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = trainingScheduleDAO.getDirtyList(PAGE_SIZE);

			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for event contacts in stage 5, after events and contacts have both been
	 * synced in earlier stages.
	 */
	private static boolean syncEventContacts(Context c) {
		boolean syncSuccess = true;

		EventContactsDAO eventContactsDAO = EventContactsDAO.getInstance(c);

		Long timestamp = eventContactsDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesEventContactsResponse downloadChangesEventContactsResponse = eventContactsDAO.downloadChanges(timestamp);

		if (downloadChangesEventContactsResponse.isSuccess()) {
			eventContactsDAO.updateWithDataFromServer(downloadChangesEventContactsResponse.getEventContacts());
		} else { 
			Logger.i("SYNC DownloadChangesEventContactsResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesEventContactsResponse.isSuccess() && downloadChangesEventContactsResponse.isHasMore()) {
			timestamp = eventContactsDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesEventContactsResponse = eventContactsDAO.downloadChanges(timestamp);
			if (!downloadChangesEventContactsResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesEventContactsResponse2 failed");
				syncSuccess = false;
			}

			eventContactsDAO.updateWithDataFromServer(downloadChangesEventContactsResponse.getEventContacts());
		}

		List<EventContactWrapper> dirtyList = eventContactsDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getContactId());

			// The batch goes out in one request, and the reply's three lists go back to the DAO as
			// with the other entities.
			CommitChangesEventContactsResponse commitChangesResponse = eventContactsDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<EventContactWrapper> newEventContactWrapper = commitChangesResponse.getNewEventContacts();
				List<EventContactWrapper> updatedEventContactWrapper = commitChangesResponse.getUpdatedEventContacts();
				List<EventContactWrapper> conflictedEventContactWrapper = commitChangesResponse.getConflictedEventContacts();

				eventContactsDAO.updateAfterCommit(newEventContactWrapper, updatedEventContactWrapper, conflictedEventContactWrapper);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = eventContactsDAO.getDirtyList(PAGE_SIZE);
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Pull then push for event attributes in stage 5, using the standard cursor loop and batch
	 * rules.
	 */
	private static boolean syncEventAttributes(Context c) {
		boolean syncSuccess = true;

		EventAttributesDAO eventAttributesDAO = EventAttributesDAO.getInstance(c);

		Long timestamp = eventAttributesDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);
		DownloadChangesEventAttributesResponse downloadChangesEventAttributesResponse = eventAttributesDAO.downloadChanges(timestamp);

		if (downloadChangesEventAttributesResponse.isSuccess()) {
			eventAttributesDAO.updateWithDataFromServer(downloadChangesEventAttributesResponse.getEventAttributes());
		} else { 
			Logger.i("SYNC DownloadChangesEventAttributesResponse1 failed");
			syncSuccess = false;
		}
		while (downloadChangesEventAttributesResponse.isSuccess() && downloadChangesEventAttributesResponse.isHasMore()) {
			timestamp = eventAttributesDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesEventAttributesResponse = eventAttributesDAO.downloadChanges(timestamp);
			if (!downloadChangesEventAttributesResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesEventAttributesResponse2 failed");
				syncSuccess = false;
			}
			eventAttributesDAO.updateWithDataFromServer(downloadChangesEventAttributesResponse.getEventAttributes());
		}

		List<EventAttributeWrapper> dirtyList = eventAttributesDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
			
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getAttributeName());

			CommitChangesEventAttributesResponse commitChangesResponse = eventAttributesDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<EventAttributeWrapper> newEventAttributeWrapper = commitChangesResponse.getNewEventAttributes();
				List<EventAttributeWrapper> updatedEventAttributeWrapper = commitChangesResponse.getUpdatedEventAttributes();
				List<EventAttributeWrapper> conflictedEventAttributeWrapper = commitChangesResponse.getConflictedEventAttributes();

				eventAttributesDAO.updateAfterCommit(newEventAttributeWrapper, updatedEventAttributeWrapper, conflictedEventAttributeWrapper);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = eventAttributesDAO.getDirtyList(PAGE_SIZE);
			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Last row sync of stage 5: pull then push for user activities under the same rules. A false
	 * result here skips both photo uploads.
	 */
	private static boolean syncUserActivities(Context c) {
		boolean syncSuccess = true;

		UserActivitiesDAO userActivitiesDAO = UserActivitiesDAO.getInstance(c);

		Long timestamp = userActivitiesDAO.getMaxTimestamp();
		Logger.i("timestamp1 = " + timestamp);

		DownloadChangesUserActivitiesResponse downloadChangesResponse =
				userActivitiesDAO.downloadChanges(timestamp);

		if (downloadChangesResponse.isSuccess()) {
			userActivitiesDAO.updateWithDataFromServer(downloadChangesResponse.getUserActivities());
		} else { 
			Logger.i("SYNC DownloadChangesUserActivitiesResponse failed");
			syncSuccess = false;
		}

		while (downloadChangesResponse.isSuccess() && downloadChangesResponse.isHasMore()) {
			timestamp = userActivitiesDAO.getMaxTimestamp();
			Logger.i("timestamp2 = " + timestamp);
			downloadChangesResponse = userActivitiesDAO.downloadChanges(timestamp);
			if (!downloadChangesResponse.isSuccess()) {
				Logger.i("SYNC DownloadChangesUserActivitiesResponse2 failed");
				syncSuccess = false;
			}
			userActivitiesDAO.updateWithDataFromServer(downloadChangesResponse.getUserActivities());
		}

		List<UserActivityWrapper> dirtyList = userActivitiesDAO.getDirtyList(PAGE_SIZE);

		while (dirtyList.isEmpty() == false){
			boolean isFullPage = dirtyList.size() == PAGE_SIZE;
							
			Logger.i("dirtyList is not empty, first entry " + dirtyList.get(0).getName());

			CommitChangesUserActivitiesResponse commitChangesResponse = userActivitiesDAO.commitChanges(dirtyList);
			if (commitChangesResponse.isSuccess()) {
				List<UserActivityWrapper> newUserActivityWrapper = commitChangesResponse.getNewUserActivities();
				List<UserActivityWrapper> updatedUserActivityWrapper = commitChangesResponse.getUpdatedUserActivities();
				List<UserActivityWrapper> conflictedUserActivityWrapper = commitChangesResponse.getConflictedUserActivities();

				userActivitiesDAO.updateAfterCommit(newUserActivityWrapper, updatedUserActivityWrapper, conflictedUserActivityWrapper);
			} else {
				Logger.i("SYNC commitChangesResponse failed");
				syncSuccess = false;
			}

			dirtyList = userActivitiesDAO.getDirtyList(PAGE_SIZE);

			if ((!isFullPage || !commitChangesResponse.isSuccess()) && dirtyList.size() > 0)
				break;
		}

		return syncSuccess;
	}

	/**
	 * Uploads one photo per contact flagged by the DAO, one request each with no batching. A
	 * successful upload clears the flag and saves the contact. A failed or null response leaves it
	 * flagged for the next run and makes the method return false, while later contacts are still
	 * tried.
	 */
	private static boolean syncContactsPhotos(Context c) {
		boolean syncSuccess = true;

		ContactsDAO contactsDAO = ContactsDAO.getInstance(c);
		List<ContactWrapper> dirtyList = contactsDAO.getContactsPhotosDirtyList();

		for (ContactWrapper contact : dirtyList) {
			// Contacts with no local photo file are skipped: they stay flagged and do not count as
			// failures. For example, three flagged contacts, where one has no file and two upload
			// fine, give true.
			File photoFile = contact.getLocalPhotoFile(c);
			if (photoFile != null) {
				// Uploads by contact id, one request per contact.
				Response response = contactsDAO.uploadPhoto(contact.getContactId(), photoFile);
				// A null response counts as a failure, the same as an unsuccessful one.
				if (response != null && response.isSuccess()) {
					contact.setDirtyPhoto(false);
					contactsDAO.update(contact);
				} else {
					syncSuccess = false;
				}
			}
		}

		return syncSuccess;
	}

	/**
	 * Uploads the photo of each user flagged by the profile DAO; uploadPhoto takes only the file,
	 * with no user id. Success clears the flag and saves the user. Any failure leaves the flag set
	 * and makes the method return false, but later users are still tried.
	 */
	private static boolean syncUsersPhotos(Context c){
		boolean syncSuccess = true;

		ProfileDAO profileDAO = ProfileDAO.getInstance(c);
		// No PAGE_SIZE argument is passed here, unlike the row dirty lists.
		List<UserWrapper> dirtyList = profileDAO.getUsersPhotosDirtyList();

		for(UserWrapper user : dirtyList){
			File photoFile = user.getLocalPhotoFile(c);
			Response response = profileDAO.uploadPhoto(photoFile);
			if(response != null && response.isSuccess()){
				user.setDirtyPhoto(false);
				profileDAO.update(user);
			}else
				syncSuccess = false;	
		}
		return syncSuccess;
	}
}
