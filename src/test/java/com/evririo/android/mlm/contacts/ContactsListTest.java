/*
 * Robolectric tests of the contacts list: the filter buttons, the search box and the sort dialog
 * for a premium user, and a locked filter for an unpaid one. threeContacts() stores data so that
 * each filter picks a different subset of the three contacts. The list filters run on their own
 * thread, so every check goes through assertShown(), which polls until the expected rows appear.
 */
package com.evririo.android.mlm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


/** Job 18: the contacts list with its filters, search and sort. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest extends ContactsTestBase {

    /**
     * Ann is a favourite with a done task, Bob a prospect (warmed up), Cy has an open task; Cy and
     * Ann have no skill yet.
     */
    private void threeContacts() {
        ContactWrapper ann = contact("Ann", "Lee", "ann@x.io", "");
        ContactsDAO.getInstance(context()).updateFavourites(ann, true);
        task(ann, "Met Ann", true);
        ContactWrapper bob = new ContactWrapper();
        bob.setFirstName("Bob");
        bob.setLastName("Ray");
        bob.setEmail("bob@mail.io");
        bob.setAcquaintance(0.5);
        // Bob is built by hand because contact() has no acquaintance parameter; 0.5 makes him the
        // only warmed-up contact.
        ContactsDAO.getInstance(context()).insertOrUpdateContact(bob);
        ContactWrapper cy = contact("Cy", "Dee", "", "");
        task(cy, "Call Cy", false);
    }

    @Test
    public void filtersSearchesAndSortsTheContacts() throws Exception {
        loggedIn();
        setPremium();
        threeContacts();
        openContacts();
        assertShown("Ann Lee", "Bob Ray", "Cy Dee");

        click(drawer, R.id.option_favourites);
        assertShown("Ann Lee");
        // Ann and Cy show under "new" while Bob, with 0.5 acquaintance, shows only under
        // "prospect".
        click(drawer, R.id.option_new);
        assertShown("Ann Lee", "Cy Dee");
        click(drawer, R.id.option_prospect);
        assertShown("Bob Ray");
        click(drawer, R.id.option_todo);
        assertShown("Cy Dee"); // a done task is no task to do

        click(drawer, R.id.option_all);
        click(drawer, R.id.search_action);
        // "RAY" matches Bob Ray, so the search ignores case.
        type(drawer, R.id.contact_search_edit_view, "RAY");
        wait(600);
        assertShown("Bob Ray");
        type(drawer, R.id.contact_search_edit_view, "x.io");
        wait(600);
        assertShown("Ann Lee"); // the search looks at e-mails too
        // Clearing the text brings back all three rows.
        type(drawer, R.id.contact_search_edit_view, "");
        wait(600);
        assertShown("Ann Lee", "Bob Ray", "Cy Dee");
        click(drawer, R.id.search_done);
        frames(drawer);

        menu(R.id.option_sort_contacts);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = sort.getListView();
        // The third sort choice, at index 2, must put Bob first, since he is the only contact with
        // any acquaintance.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        idle();
        assertEquals("the warmest first", "Bob Ray", list().getAdapter().getGroup(0).getFullName());
    }

    @Test
    public void anUnpaidUserPickingALockedFilterGetsThePremiumScreen() throws Exception {
        loggedIn();
        threeContacts();
        openContacts();
        // For an unpaid user the filter opens the premium screen instead: the list stays
        // unfiltered and "All" stays selected.
        click(drawer, R.id.option_favourites);
        Intent next = Shadows.shadowOf(drawer).getNextStartedActivity();
        assertEquals(PremiumEncourageActivity.class.getName(), next.getComponent().getClassName());
        assertShown("Ann Lee", "Bob Ray", "Cy Dee");
        assertTrue(drawer.findViewById(R.id.option_all).isSelected());
    }
}
