/*
 * Robolectric tests of the statistics screen, each storing point-earning actions for the user or,
 * through the fake server, for a downline member, then reading what the screen shows: the points
 * summary cards, the effectiveness and detailed-number pages, week and month bar charts per
 * ability, the per-day details and team totals. Every test calls setPremium before opening
 * Statistics, since the first test shows an unpaid user is sent to PremiumEncourageActivity
 * instead. Private helpers read values back out of views: card finds a summary card by its group
 * title, page and plot reach the chart on a pager's current page, bars turns a named series into
 * ints and rows maps a day's list rows to their values. Times are relative to DateTime.now(), and
 * most actions are placed at noon so minute and day offsets stay clear of midnight.
 */
package com.evririo.android.mlm.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.view.View;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.gamification.pagerfragments.DetailedNumbersFragment;
import com.evririo.android.mlm.gamification.pagerfragments.EffectivenessFragment;
import com.evririo.android.mlm.gamification.pointsfragments.CardMode;
import com.evririo.android.mlm.gamification.pointsfragments.PointsSummaryFragment;
import com.evririo.android.mlm.gamification.widgets.ItemEffectiveness;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.stats.day.DayStatsDetailsActivity;
import com.evririo.android.mlm.stats.members.GetTeamMemberActivity;
import com.evririo.android.mlm.stats.widgets.StatsXYAbilitiesPlot;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatsTest extends StatsTestBase {

    @Test
    public void myNumbersArePremiumAndCountTheStoredActions() throws Exception {
        // Noon on the first of this month: the action here and the one five minutes later land in
        // this month and the one a month back in the last, so the card expects this month 2, last
        // month 1 and best 2.
        DateTime thisMonth = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().plusHours(12);
        NavigationDrawerActivity drawer = startWithActions(
                action("ADDED_NEW_CONTACT", thisMonth, 10, "LIST"),
                action("ADDED_NEW_CONTACT", thisMonth.plusMinutes(5), 10, "LIST"),
                action("ADDED_NEW_CONTACT", thisMonth.minusMonths(1), 10, "LIST"));

        // Before setPremium the same drawer item only starts PremiumEncourageActivity.
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        Intent next = Shadows.shadowOf(drawer).getNextStartedActivity();
        assertEquals(PremiumEncourageActivity.class.getName(), next.getComponent().getClassName());

        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        wait(1000);
        View card = card(drawer, CardMode.ADD_CONTACTS);
        assertEquals("2", text(card, R.id.this_month_score));
        assertEquals("1", text(card, R.id.last_month_score));
        assertEquals("2", text(card, R.id.your_best_score));

        // the summary pages name their figures: list growth counts (3 contacts, none called), rates are percentages
        View effectiveness = fragment(drawer, EffectivenessFragment.class).getView();
        ItemEffectiveness growth = (ItemEffectiveness) effectiveness.findViewById(R.id.effectiveness_list_growth);
        assertEquals(context().getString(R.string.effectiveness_list_growth_title), growth.getTitle());
        assertEquals("3", text(growth, R.id.effectiveness_value));
        assertEquals("0 %", text(effectiveness.findViewById(R.id.effectiveness_calls_rate), R.id.effectiveness_value));
        View numbers = fragment(drawer, DetailedNumbersFragment.class).getView();
        assertEquals(context().getString(R.string.statistic_added_to_list), text(numbers.findViewById(R.id.detailed_numbers_added_to_list), R.id.stat_title));
    }

    @Test
    public void chartsShowTheStoredActionsByWeekAndMonthAndAbility() throws Exception {
        // Noon on this week's Monday; the actions fall on Monday (5 LIST points), Wednesday (10
        // INVITATION points) and the Monday three weeks back (7 LIST points).
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().plusHours(12);
        NavigationDrawerActivity drawer = startWithActions(
                action("ADDED_NEW_CONTACT", monday, 5, "LIST"),
                action("INVITATION_SUCCESSFUL_INVITATION", monday.plusDays(2), 10, "INVITATION"),
                action("ADDED_NEW_CONTACT", monday.minusWeeks(3), 7, "LIST"));
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        click(drawer, R.id.stats_switch_charts);

        // a page a week since the first action, the last one shown: this week's points per day
        ViewPager weeks = (ViewPager) drawer.findViewById(R.id.stats_week_view_pager);
        assertEquals(View.GONE, drawer.findViewById(R.id.stats_month_view_pager).getVisibility());
        // Pages run from the week of the earliest action to this week: three weeks back up to now
        // gives 4.
        assertEquals(4, weeks.getAdapter().getCount());
        StatsXYAbilitiesPlot plot = plot(weeks);
        // Index 0 is Monday and index 2 is Wednesday, so each ability's points sit on their own
        // day; the 7 points from three weeks back belong to another page.
        assertArrayEquals(new int[]{5, 0, 0, 0, 0, 0, 0}, bars(plot, Abilities.LIST.getResourceName(context())));
        assertArrayEquals(new int[]{0, 0, 10, 0, 0, 0, 0}, bars(plot, Abilities.INVITATION.getResourceName(context())));

        // the month: a bar a day, named by the month
        ((RadioButton) drawer.findViewById(R.id.week_month_switcher).findViewById(R.id.option_month)).performClick();
        idle();
        ViewPager months = (ViewPager) drawer.findViewById(R.id.stats_month_view_pager);
        int[] list = bars(plot(months), Abilities.LIST.getResourceName(context()));
        DateTime now = DateTime.now();
        // One bar per day of the current month, for example 30 in a 30-day month.
        assertEquals(now.dayOfMonth().getMaximumValue(), list.length);
        // Near the start of a month this week's Monday, or the Monday three weeks back, may fall
        // in the previous month, so each action counts only if its month and year match now; on
        // the 10th with Monday on the 8th, only the 5 points count.
        assertEquals(expectedInMonth(now, 5, monday) + expectedInMonth(now, 7, monday.minusWeeks(3)), sum(list));
        // LLLL formats the stand-alone full month name in the default locale, which the label must
        // equal.
        assertEquals(new SimpleDateFormat("LLLL").format(now.toDate()), text(drawer, R.id.week_month_info_label));
        assertEquals(View.GONE, weeks.getVisibility());

        // the ability filter: the list ability split into its actions
        ((RadioButton) drawer.findViewById(R.id.select_abilities).findViewById(R.id.option_list)).performClick();
        idle();
        plot = plot(months);
        // Their totals added together must equal the single list series of the month view, since
        // only list actions were stored under that ability.
        assertEquals(3, plot.getSeriesSet().size());
        int total = 0;
        for (XYSeries series : plot.getSeriesSet()) {
            total += sum(bars(plot, series.getTitle()));
        }
        assertEquals(sum(list), total);

        // each switch goes back: all abilities, the week, the numbers and the charts again
        ((RadioButton) drawer.findViewById(R.id.select_abilities).findViewById(R.id.option_all)).performClick();
        ((RadioButton) drawer.findViewById(R.id.week_month_switcher).findViewById(R.id.option_week)).performClick();
        idle();
        // Picking all and week clears the other option of each radio group.
        assertFalse(((RadioButton) drawer.findViewById(R.id.select_abilities).findViewById(R.id.option_list)).isChecked());
        assertFalse(((RadioButton) drawer.findViewById(R.id.week_month_switcher).findViewById(R.id.option_month)).isChecked());
        assertEquals(View.VISIBLE, weeks.getVisibility());
        assertEquals(View.GONE, months.getVisibility());
        // The week label shows a range joined by an en dash, not a month name.
        assertTrue(text(drawer, R.id.week_month_info_label).contains("–"));
        click(drawer, R.id.stats_switch_numbers);
        assertFalse(((RadioButton) drawer.findViewById(R.id.stats_switch_charts)).isChecked());
        // In numbers mode the week pager is not among the drawer's views at all; picking charts
        // again brings it back.
        assertNull(drawer.findViewById(R.id.stats_week_view_pager));
        click(drawer, R.id.stats_switch_charts);
        assertNotNull(drawer.findViewById(R.id.stats_week_view_pager));
    }

    @Test
    public void aDayOfTheChartShowsItsPointsPerAction() throws Exception {
        // Two 5-point contacts on Monday and an invitation on Tuesday; tapping Monday on this
        // week's page opens the day details.
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().plusHours(12);
        NavigationDrawerActivity drawer = startWithActions(
                action("ADDED_NEW_CONTACT", monday, 5, "LIST"),
                action("ADDED_NEW_CONTACT", monday.plusMinutes(1), 5, "LIST"),
                action("INVITATION_SUCCESSFUL_INVITATION", monday.plusDays(1), 10, "INVITATION"));
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        click(drawer, R.id.stats_switch_charts);
        ViewPager weeks = (ViewPager) drawer.findViewById(R.id.stats_week_view_pager);
        page(weeks).getView().findViewById(R.id.monday).performClick();

        Activity day = startNext(drawer);
        assertEquals(DayStatsDetailsActivity.class, day.getClass());
        Map<String, String> rows = rows((ListView) day.findViewById(android.R.id.list));
        // On Monday the contacts add up to 10, and the invitation, earned on Tuesday, still has a
        // row but with 0.
        assertEquals("10", rows.get(ActionPointsConfig.getResourceNameByActionIdentifier("ADDED_NEW_CONTACT", context())));
        assertEquals("0", rows.get(ActionPointsConfig.getResourceNameByActionIdentifier("INVITATION_SUCCESSFUL_INVITATION", context())));
    }

    @Test
    public void aPickedTeamMembersNumbersComeFromTheServer() throws Exception {
        DateTime thisMonth = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().plusHours(12);
        // The member's actions exist only on the server, stored under the member's id and tied to
        // the logged-in user as a downline; the card must still show the same 2, 1 and 2 as for
        // local actions.
        NavigationDrawerActivity drawer = startLoggedIn();
        long cid = server.addUser("cid@b.c", "secret", "Cid", "Cole");
        server.addRelation(userId, cid, "DOWNLINE");
        store(cid, action("ADDED_NEW_CONTACT", thisMonth, 10, "LIST"), action("ADDED_NEW_CONTACT", thisMonth.plusMinutes(1), 10, "LIST"),
                action("ADDED_NEW_CONTACT", thisMonth.minusMonths(1), 10, "LIST"));
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        wait(500);

        pickSecondMember(drawer);
        assertEquals("Cid Cole", text(drawer, R.id.friend_name));
        View card = card(drawer, CardMode.ADD_CONTACTS);
        assertEquals("2", text(card, R.id.this_month_score));
        assertEquals("1", text(card, R.id.last_month_score));
        assertEquals("2", text(card, R.id.your_best_score));
    }

    @Test
    public void aTeamMembersDayComesFromTheServer() throws Exception {
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().plusHours(12);
        // The user's own invitation is on the same Monday as the member's two contacts, so the day
        // checked below must show the member's data and not the user's.
        NavigationDrawerActivity drawer = startWithActions(action("INVITATION_SUCCESSFUL_INVITATION", monday, 10, "INVITATION"));
        long cid = server.addUser("cid@b.c", "secret", "Cid", "Cole");
        server.addRelation(userId, cid, "DOWNLINE");
        store(cid, action("ADDED_NEW_CONTACT", monday, 10, "LIST"), action("ADDED_NEW_CONTACT", monday.plusMinutes(1), 10, "LIST"),
                action("ADDED_NEW_CONTACT", monday.plusDays(1), 10, "LIST"));
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        wait(500);
        pickSecondMember(drawer);
        click(drawer, R.id.stats_switch_charts);
        ViewPager weeks = (ViewPager) drawer.findViewById(R.id.stats_week_view_pager);
        page(weeks).getView().findViewById(R.id.monday).performClick();

        Activity day = startNext(drawer);
        assertEquals(DayStatsDetailsActivity.class, day.getClass());
        wait(500);
        Map<String, String> rows = rows((ListView) day.findViewById(android.R.id.list));
        // The two 10-point Monday contacts give 20 and the Tuesday one is left out; unlike the
        // local day, which keeps a 0 row, this list holds just that one row.
        assertEquals("20", rows.get(ActionPointsConfig.getResourceNameByActionIdentifier("ADDED_NEW_CONTACT", context())));
        assertEquals(1, rows.size());
    }

    @Test
    public void teamChartsAddUpTheDownlinesActionsFromTheServer() throws Exception {
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay().plusHours(12);
        // The user has 5 points this Monday; the member has 10 on Tuesday and 10 on the Monday
        // before.
        NavigationDrawerActivity drawer = startWithActions(action("ADDED_NEW_CONTACT", monday, 5, "LIST"));
        long cid = server.addUser("cid@b.c", "secret", "Cid", "Cole");
        server.addRelation(userId, cid, "DOWNLINE");
        store(cid, action("ADDED_NEW_CONTACT", monday.plusDays(1), 10, "LIST"), action("ADDED_NEW_CONTACT", monday.minusWeeks(1), 10, "LIST"));
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        click(drawer, R.id.stats_switch_charts);

        View team = drawer.findViewById(R.id.team_personal_switch_view).findViewById(R.id.option_team);
        team.setPressed(true);
        team.performClick();
        ViewPager weeks = (ViewPager) drawer.findViewById(R.id.stats_week_view_pager);
        StatsXYAbilitiesPlot plot = plot(weeks);
        // Last week and this week give 2 pages; the team series is titled LIST and holds only the
        // member's 10 on Tuesday, not the user's own 5.
        assertEquals(2, weeks.getAdapter().getCount());
        assertArrayEquals(new int[]{0, 10, 0, 0, 0, 0, 0}, bars(plot, "LIST"));

        View personal = drawer.findViewById(R.id.team_personal_switch_view).findViewById(R.id.option_personal);
        personal.setPressed(true);
        personal.performClick();
        assertFalse(((RadioButton) team).isChecked());
        weeks = (ViewPager) drawer.findViewById(R.id.stats_week_view_pager);
        // Back on personal, the user's own 5 on Monday returns under the ability's resource name.
        assertArrayEquals(new int[]{5, 0, 0, 0, 0, 0, 0}, bars(plot(weeks), Abilities.LIST.getResourceName(context())));
    }

    /** A week's best counts the actions earned at its very first instant. */
    @Test
    public void theBestWeekCountsActionsEarnedAtMondayMidnight() throws Exception {
        // Exactly midnight, the first instant of the week, unlike the noon times elsewhere; two
        // weeks back holds two actions and this week one, so the card must show 1 now and 2 as the
        // best.
        DateTime monday = DateTime.now().withDayOfWeek(1).withTimeAtStartOfDay();
        NavigationDrawerActivity drawer = startWithActions(
                action("ADDED_NEW_CONTACT", monday, 10, "LIST"),
                action("ADDED_NEW_CONTACT", monday.minusWeeks(2), 10, "LIST"),
                action("ADDED_NEW_CONTACT", monday.minusWeeks(2), 10, "LIST"));
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        wait(500);
        View card = card(drawer, CardMode.ADD_CONTACTS);
        // The card's own week option switches its figures to weeks, after which the
        // this_month_score view holds this week's count.
        card.findViewById(R.id.option_week).performClick();
        wait(500);
        assertEquals("1", text(card, R.id.this_month_score));
        assertEquals("2", text(card, R.id.your_best_score));
    }

    /** Picks the second user (after the user himself) of the team member list that change_person opens. */
    private void pickSecondMember(NavigationDrawerActivity drawer) {
        // change_person only asks for a member picker; the test starts GetTeamMemberActivity
        // itself from the recorded intent.
        click(drawer, R.id.change_person);
        Intent request = Shadows.shadowOf(drawer).getNextStartedActivity();
        Activity members = start(GetTeamMemberActivity.class, request);
        ListView list = (ListView) members.findViewById(android.R.id.list);
        // Two data rows besides the headers; the row index below skips the headers and one more
        // row to reach the second.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The picker must finish with RESULT_OK; its result intent is then handed to the drawer
        // for the same request, as the system would deliver it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(members).getResultCode());
        Shadows.shadowOf(drawer).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(members).getResultIntent());
        wait(1000);
    }

    /** Names and values of a day's value rows. */
    static Map<String, String> rows(ListView list) {
        // LinkedHashMap keeps the list's order; rows without a value view are skipped, and a
        // repeated name keeps the later row's value.
        Map<String, String> rows = new LinkedHashMap<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.value) != null) {
                rows.put(text(row, R.id.text), text(row, R.id.value));
            }
        }
        return rows;
    }

    private static int expectedInMonth(DateTime month, int points, DateTime earned) {
        // Month and year must both match, so points earned in the previous month, or in the same
        // month of another year, give 0.
        return earned.getMonthOfYear() == month.getMonthOfYear() && earned.getYear() == month.getYear() ? points : 0;
    }

    private static int sum(int[] values) {
        int sum = 0;
        for (int v : values) {
            sum += v;
        }
        return sum;
    }

    /** The chart of the page the pager shows. */
    static StatsXYAbilitiesPlot plot(ViewPager pager) {
        return (StatsXYAbilitiesPlot) page(pager).getView().findViewById(R.id.abilities_chart);
    }

    /** The page the pager shows, once laid out. */
    static Fragment page(ViewPager pager) {
        wait(500);
        // instantiateItem on the current position returns the page object, which callers treat as
        // a Fragment to reach its view.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The bars of a series once the chart has grown them to full height. */
    static int[] bars(XYPlot plot, String title) throws InterruptedException {
        wait(400);
        // A wall-clock sleep on top of wait(400), so each bars call blocks the test thread for at
        // least 1.6 s.
        Thread.sleep(1600);
        for (XYSeries series : plot.getSeriesSet()) {
            // Titles must match exactly; intValue truncates each Y, and a missing title fails the
            // test instead of returning an empty array.
            if (series.getTitle().equals(title)) {
                int[] values = new int[series.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = series.getY(i).intValue();
                }
                return values;
            }
        }
        throw new AssertionError("no series " + title);
    }

    /** The points summary card of this kind. */
    private static View card(NavigationDrawerActivity drawer, CardMode mode) {
        for (android.support.v4.app.Fragment f : fragments(drawer)) {
            // The first PointsSummaryFragment whose group title equals the mode's group name is
            // returned; if none matches, the test fails with an AssertionError.
            if (f instanceof PointsSummaryFragment && text(f.getView(), R.id.points_group_title).equals(mode.getGroupName(context()))) {
                return f.getView();
            }
        }
        throw new AssertionError("no card " + mode);
    }

}
