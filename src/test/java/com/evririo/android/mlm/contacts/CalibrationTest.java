/*
 * Robolectric tests of calibration mode in the contacts list. An unpaid user who picks calibrate
 * gets the premium screen, and no calibration controls appear. A premium user drags the
 * acquaintance bar and a skill bar, and the test checks the stored values and the matching action
 * rows after each drag. drag() sets the progress and then calls onStopTrackingTouch, the pair of
 * calls a finger produces, before the database is read. Rows are found by flat position, so once a
 * contact is opened, its skill row takes the position right below it. frames() draws about a
 * second of frames after each mode change so that sliding views settle before their visibility is
 * read.
 */
package com.evririo.android.mlm.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.widgets.ContactTemperatureSeekBarView;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 22: calibration of contacts, a premium feature. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest extends ContactsTestBase {

    /** The view shown for a row (a contact, or the skills below an opened contact). */
    private View row(int flatPosition) {
        // getChildAt counts only the children on screen, so the flat position is shifted by the
        // first visible one; a row scrolled out of view gives null.
        ExpandableListView rows = list().getListView();
        return rows.getChildAt(flatPosition - rows.getFirstVisiblePosition());
    }

    /** Moves a bar to the value and lets go of it, as the user's finger does. */
    private void drag(View row, int barId, int progress) {
        // Each row has its own bars, so the bar is looked up inside the given row view.
        ContactTemperatureSeekBarView bar = row.findViewById(barId);
        bar.setProgress(progress);
        bar.onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void anUnpaidUserGetsThePremiumScreen() throws Exception {
        loggedIn();
        contact("Ann", "Lee", "", "");
        openContacts();
        menu(R.id.option_calibrate);
        // Picking calibrate starts the premium screen in place of calibration mode.
        Intent next = Shadows.shadowOf(drawer).getNextStartedActivity();
        assertEquals(PremiumEncourageActivity.class.getName(), next.getComponent().getClassName());
        frames(drawer);
        // Without premium, neither the calibration layout nor the row's acquaintance bar becomes
        // visible.
        assertEquals(View.GONE, drawer.findViewById(R.id.contact_list_menu_calibration_layout).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.contact_acquaintance_seek_bar).getVisibility());
    }

    @Test
    public void calibratesTheTemperatureAndTheSkillsOfContacts() throws Exception {
        loggedIn();
        setPremium();
        ContactWrapper ann = contact("Ann", "Lee", "", "");
        ContactWrapper bob = contact("Bob", "Ray", "", "");
        openContacts();
        menu(R.id.option_calibrate);
        frames(drawer);
        DrawerLayout drawerLayout = drawer.findViewById(R.id.drawer_layout);
        // While calibrating, the drawer is locked closed so it cannot be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.contact_list_menu_calibration_layout).getVisibility());

        // Progress maps to the stored acquaintance as progress / 100: 50 gives 0.5, 70 gives 0.7
        // and 5 gives 0.05.
        drag(row(0), R.id.contact_acquaintance_seek_bar, 50);
        assertEquals(0.5, stored(ann.getLocalContactId()).getAcquaintance(), 0.001);
        // Warming a contact up from zero earns one CONTACTS_TEMPERATURE action.
        assertEquals(1, actions(ann.getLocalContactId(), "CONTACTS_TEMPERATURE"));
        drag(row(0), R.id.contact_acquaintance_seek_bar, 70);
        assertEquals(0.7, stored(ann.getLocalContactId()).getAcquaintance(), 0.001);
        assertEquals("a warmer contact earns no second action", 1, actions(ann.getLocalContactId(), "CONTACTS_TEMPERATURE"));
        // Progress 5 stores 0.05, which is low enough that the earned action is removed again.
        drag(row(0), R.id.contact_acquaintance_seek_bar, 5);
        assertEquals(0.05, stored(ann.getLocalContactId()).getAcquaintance(), 0.001);
        assertEquals("cooled down to 0.09 or less, the action goes", 0, actions(ann.getLocalContactId(), "CONTACTS_TEMPERATURE"));

        // opening Bob shows his skills below him
        tapRow(1);
        frames(drawer);
        // Opening Bob, who is at row 1, puts his skills at flat position 2, and progress 80 stores
        // 0.8 as his communication abilities.
        drag(row(2), R.id.contact_communication_abilities_skill, 80);
        assertEquals(0.8, stored(bob.getLocalContactId()).getCommunicationAblilities(), 0.001);
        assertEquals(1, actions(bob.getLocalContactId(), "CONTACTS_FEATURE_COMMUNICATION_ABILITIES"));

        // Done unlocks the drawer and hides the calibration layout.
        click(drawer, R.id.calibration_done);
        frames(drawer);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.GONE, drawer.findViewById(R.id.contact_list_menu_calibration_layout).getVisibility());

        // the row views left from calibration (Bob's skills among them) serve the delete mode
        menu(R.id.option_delete_contacts);
        frames(drawer);
        // Check boxes must show on Ann's and Bob's rows after the delete option is picked.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.check_box).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.check_box).getVisibility());
    }

    @Test
    public void calibrationOfTheOnlyContactEndsWithItsPlainRow() throws Exception {
        loggedIn();
        setPremium();
        contact("Ann", "Lee", "", "");
        openContacts();
        menu(R.id.option_calibrate);
        frames(drawer);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.contact_acquaintance_seek_bar).getVisibility());
        click(drawer, R.id.calibration_done);
        frames(drawer);
        assertEquals(View.GONE, row(0).findViewById(R.id.contact_acquaintance_seek_bar).getVisibility());
    }
}
