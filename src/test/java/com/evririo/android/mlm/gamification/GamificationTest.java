/*
 * Exercises the app's points, levels and badges through its screens. Actions with points are
 * stored on the server, and a restart of the drawer picks them up and opens the new-achievement
 * screen. That screen shows new points first and the level next. The achievements screen shows
 * level points, week points, the friends' weekly scores for premium users, and badges that open a
 * details screen. Two tests recreate a screen to check that it keeps what it showed. The team
 * screen awards the friends and downlines badges once their counts reach the thresholds.
 * shownBadge and completedBadges read the last badge screen and the stored completed badges.
 */
package com.evririo.android.mlm.gamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import it.sephiroth.android.library.widget.AdapterView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.NewAchievementActivity;
import com.evririo.android.mlm.achievements.NewBadgeAchievementFragment;
import com.evririo.android.mlm.achievements.NewLevelAchievementFragment;
import com.evririo.android.mlm.achievements.NewPointsAchievementFragment;
import com.evririo.android.mlm.gamification.badges.CreateBadgeDetailsActivity;
import com.evririo.android.mlm.model.BadgesCode;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.NotificationTO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.stats.StatsTestBase;
import com.evririo.android.mlm.stats.overview.FriendsScores;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamificationTest extends StatsTestBase {

    /**
     * Monday of the current week at 12:00, so an action stamped with it counts for this week;
     * minusWeeks(1) gives the same time last week.
     */
    private static final DateTime THIS_WEEK = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().plusHours(12);

    /** Stored actions raise the points at the drawer's next start: new points, then the new level. */
    @Test
    public void storedActionsShowAsNewPointsAndLevel() throws Exception {
        // Two actions worth 60 each add up to 120 points.
        startWithActions(action("ADDED_NEW_CONTACT", THIS_WEEK, 60, "LIST"), action("ADDED_NEW_CONTACT", THIS_WEEK, 60, "LIST"));

        // The achievement screen is the next activity the restarted drawer starts.
        Activity achievement = startNext(drawerAgain());
        assertEquals(NewAchievementActivity.class, achievement.getClass());
        // The long wait lets the achievement screen show its points fragment before it is read.
        wait(3000);
        NewPointsAchievementFragment points = fragment((NewAchievementActivity) achievement, NewPointsAchievementFragment.class);
        // "+120" is 60 + 60 from the two stored actions.
        assertTrue(text(points.getView(), R.id.point_notification).startsWith("+120"));
        // Tapping the points view moves the screen on to the level fragment.
        points.getView().performClick();
        wait(500);
        NewLevelAchievementFragment level = fragment((NewAchievementActivity) achievement, NewLevelAchievementFragment.class);
        assertTrue(text(level.getView(), R.id.level_number).endsWith(" 1"));

        // The stored profile must agree with the screens: 120 points and level 1.
        UserWrapper user = ProfileDAO.getInstance(context()).selectUserById(PropertiesManager.getUserId(context()));
        assertEquals(Integer.valueOf(120), user.getPoints());
        assertEquals(Integer.valueOf(1), user.getLevel());
    }

    /** The office points panel opens the achievements: level points, week points, badges; a badge opens its details. */
    @Test
    public void achievementsShowPointsBadgesAndTheFriendsScoresForPremium() throws Exception {
        startWithActions(action("ADDED_NEW_CONTACT", THIS_WEEK, 60, "LIST"), action("ADDED_NEW_CONTACT", THIS_WEEK, 60, "LIST"));
        long bob = server.addUser("bob@b.c", "secret", "Bob", "Brown");
        server.addRelation(userId, bob, "FRIENDS");
        // Bob's single action, worth 30, falls in last week, so it counts only for the last-week
        // scores.
        store(bob, action("ADDED_NEW_CONTACT", THIS_WEEK.minusWeeks(1), 30, "LIST"));
        NavigationDrawerActivity drawer = drawerAgain();

        click(drawer, R.id.gamefication_button);
        Activity achievements = startNext(drawer);
        assertEquals(GamificationActivity.class, achievements.getClass());
        wait(500);
        // Level points and this week's points are both 120, because both of the user's actions
        // fall in this week.
        assertEquals("120", text(achievements, R.id.gamification_profile_level_points));
        assertEquals("210", text(achievements, R.id.gamification_profile_next_level_points));
        assertEquals("120", text(achievements, R.id.this_week_points_count));
        // Without premium, the members progress area shows the text urging a purchase instead of
        // scores.
        assertEquals(context().getString(R.string.premium_encourage_buy_premium), text(achievements, R.id.week_overview_members_progress_info));

        // with premium, last week's scores of the friends and the user, best first
        setPremium();
        click(achievements, R.id.option_last_week);
        wait(500);
        AdapterView<?> scores = (AdapterView<?>) achievements.findViewById(R.id.list);
        // Two rows, best first: Bob with 30 points last week, then the user, whose actions all
        // fall this week.
        assertEquals(2, scores.getAdapter().getCount());
        assertEquals(Long.valueOf(bob), ((FriendsScores) scores.getAdapter().getItem(0)).getUserId());
        assertEquals(30L, ((FriendsScores) scores.getAdapter().getItem(0)).getPoints());
        // The user's own row carries id -1 instead of userId.
        assertEquals(Long.valueOf(-1), ((FriendsScores) scores.getAdapter().getItem(1)).getUserId());
        click(achievements, R.id.option_this_week);
        // Choosing this week unchecks the last-week option and switches the overview title.
        assertFalse(((android.widget.RadioButton) achievements.findViewById(R.id.option_last_week)).isChecked());
        assertEquals(context().getString(R.string.this_week_overview_activity_info), text(achievements, R.id.week_overview_title));

        GridView badges = (GridView) achievements.findViewById(R.id.header_grid_view);
        // The first badge cell opens that badge's details screen.
        badges.performItemClick(badges, 0, 0);
        Activity details = startNext(achievements);
        assertEquals(CreateBadgeDetailsActivity.class, details.getClass());
    }

    /** A badge's details keep showing the badge when the screen is recreated, e.g. on a rotation. */
    @Test
    public void badgeDetailsSurviveARotation() throws Exception {
        // No actions are stored here, and the first badge's details must still show a non-empty
        // title.
        NavigationDrawerActivity drawer = startLoggedIn();
        click(drawer, R.id.gamefication_button);
        Activity achievements = startNext(drawer);
        wait(500);
        GridView badges = (GridView) achievements.findViewById(R.id.header_grid_view);
        badges.performItemClick(badges, 0, 0);
        Activity details = startNext(achievements);
        String name = text(details, R.id.badges_title);
        assertFalse(name.isEmpty());

        // recreate returns the new instance, so the title is read again from the recreated screen.
        details = recreate(details);
        assertEquals(name, text(details, R.id.badges_title));
    }

    /** A contact the user adds earns its points at once: the form opens the new points screen. */
    @Test
    public void aNewContactShowsItsNewPoints() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_CONTACTS);
        click(drawer, R.id.more_action);
        // The add option lives in the popup window the more button opens, so it is reached through
        // the application's latest popup.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_add_new).performClick();
        idle();
        Activity form = startNext(drawer);
        type(form, R.id.first_name, "Dan");
        type(form, R.id.last_name, "Cole");
        click(form, R.id.save_action);

        // Saving the form starts the achievement screen straight away, without a drawer restart.
        Activity achievement = startNext(form);
        assertEquals(NewAchievementActivity.class, achievement.getClass());
        wait(3000);
        NewPointsAchievementFragment points = fragment((NewAchievementActivity) achievement, NewPointsAchievementFragment.class);
        // The new contact is worth 10 points, and the stored profile holds the same 10.
        assertTrue(text(points.getView(), R.id.point_notification).startsWith("+10"));
        assertEquals(Integer.valueOf(10), ProfileDAO.getInstance(context()).selectUserById(PropertiesManager.getUserId(context())).getPoints());
    }

    /** The new points screen still shows the points after it is recreated, e.g. on a rotation. */
    @Test
    public void newPointsSurviveARotation() throws Exception {
        startWithActions(action("ADDED_NEW_CONTACT", THIS_WEEK, 60, "LIST"));
        NewAchievementActivity achievement = (NewAchievementActivity) startNext(drawerAgain());
        wait(3000);

        // The recreated screen gets its own wait, since its fragments are shown anew.
        achievement = recreate(achievement);
        wait(3000);
        NewPointsAchievementFragment points = fragment(achievement, NewPointsAchievementFragment.class);
        // One stored action gives "+60".
        assertTrue(text(points.getView(), R.id.point_notification).startsWith("+60"));
    }

    /**
     * The team screen counts the friends and downlines and checks their badges: 10 friends reach
     * the friends badge (threshold 10), 4 downlines stay below the first downlines badge (5) until
     * a fifth comes; a badge is earned once.
     */
    @Test
    public void teamCountsEarnTheBadgesTheyReachOnce() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // Makes members m0 to m14: m0 to m9 become friends (10), m10 to m13 downlines (4), and m14
        // gets no relation.
        for (int i = 0; i < 15; i++) {
            long member = server.addUser("m" + i + "@b.c", "secret", "Member", "No" + i);
            if (i < 14) {
                server.addRelation(userId, member, i < 10 ? "FRIENDS" : "DOWNLINE");
            }
        }
        PropertiesManager.setFriendsFirstLaunch(context(), false);
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_TEAM);
        wait(1000);
        // 10 friends reach the friends badge, while 4 downlines stay below their first badge.
        assertEquals(BadgesCode.CONTACT_MASTER.getNameResource(context()), shownBadge(drawer));
        assertEquals("[CONTACT_MASTER]", completedBadges());

        // A fifth downline, m15, reaches the downlines badge.
        server.addRelation(userId, server.addUser("m15@b.c", "secret", "Member", "No15"), "DOWNLINE");
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_OFFICE);
        // Switching to the office and back reloads the team screen, so the counts are checked
        // again.
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_TEAM);
        wait(1000);
        assertEquals(BadgesCode.CHIEF.getNameResource(context()), shownBadge(drawer));
        // CONTACT_MASTER is listed once: it is not stored a second time when the team screen
        // reloads.
        assertEquals("[CONTACT_MASTER, CHIEF]", completedBadges());
    }

    /** The title of the only badge of the achievement screen the drawer started last. */
    private String shownBadge(NavigationDrawerActivity drawer) {
        // Skips every other activity the drawer started until the achievement screen's intent
        // turns up.
        Intent next = Shadows.shadowOf(drawer).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(NewAchievementActivity.class.getName())) {
            next = Shadows.shadowOf(drawer).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no achievement screen");
        }
        // The achievement screen is started by hand from the captured intent, so its fragments can
        // be read.
        NewAchievementActivity achievement = start(NewAchievementActivity.class, next);
        wait(500);
        // The notification passed in the intent must carry exactly one badge.
        assertEquals(1, ((NotificationTO) next.getSerializableExtra(NewAchievementActivity.NOTIFICATION_TAG)).getBadgesCount());
        return text(fragment(achievement, NewBadgeAchievementFragment.class).getView(), R.id.badge_title);
    }

    private static String completedBadges() {
        List<String> codes = new ArrayList<>();
        // Only rows that are completed and not deleted count, returned in the order the query
        // gives them.
        Cursor c = DatabaseClient.init(context()).executeRawQuery(new SQLQuery("SELECT badge_code FROM badges WHERE completed = 1 AND deleted = 0"));
        while (c.moveToNext()) {
            codes.add(c.getString(0));
        }
        // The cursor is closed only after every row is read, and its codes are joined as "[A, B]".
        c.close();
        return codes.toString();
    }

    /** Starts the drawer again as the app does on its next start, and lets its delayed points check run. */
    private NavigationDrawerActivity drawerAgain() {
        NavigationDrawerActivity drawer = start(NavigationDrawerActivity.class);
        wait(1000);
        return drawer;
    }
}
