/*
 * Drives the contacts list's delete mode with Robolectric in two tests. The first confirms a
 * delete with no row selected and checks that every contact survives. It then selects two rows
 * with a long press and a tap, deletes them, and checks that only those contacts are flagged
 * deleted in storage. The second test deletes one contact from its details screen. Each
 * confirmation goes through yes, and the storage checks read the deleted flag and the
 * ADDED_NEW_CONTACT action count for each local contact id.
 */
package com.evririo.android.mlm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ExpandableListView;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 21: delete one or several contacts, and once with nothing selected. */
@RunWith(RobolectricTestRunner.class)
public class DeleteContactsTest extends ContactsTestBase {

    /**
     * Confirms the most recent alert dialog with its positive button, then calls idle before the
     * caller asserts anything.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deletesTheSelectedContactsAndNothingWhenNoneIsSelected() throws Exception {
        loggedIn();
        ContactWrapper ann = contact("Ann", "Lee", "", "");
        ContactWrapper bob = contact("Bob", "Ray", "", "");
        ContactWrapper cy = contact("Cy", "Dee", "", "");
        openContacts();

        menu(R.id.option_delete_contacts);
        click(drawer, R.id.action_delete_selected);
        // With no row selected the delete still asks, using the several-contacts message, and
        // confirming must leave all three contacts shown and Ann's row not deleted.
        assertEquals(drawer.getString(R.string.delete_selected_contacts_message), latestDialogMessage());
        yes();
        assertShown("Ann Lee", "Bob Ray", "Cy Dee");
        assertFalse(stored(ann.getLocalContactId()).isDeleted());

        // a long press on Ann starts the selection again; Cy is tapped as well
        ExpandableListView rows = list().getListView();
        // The listener is called directly, with position 0 and Ann's local id as the row id,
        // because the long press is what starts the selection; tapRow(2) then adds the third row,
        // Cy.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, ann.getLocalContactId());
        idle();
        tapRow(2);
        click(drawer, R.id.action_delete_selected);
        yes();
        assertShown("Bob Ray");
        assertTrue(stored(ann.getLocalContactId()).isDeleted());
        assertTrue(stored(cy.getLocalContactId()).isDeleted());
        assertFalse(stored(bob.getLocalContactId()).isDeleted());
        // After the delete Ann has no ADDED_NEW_CONTACT action, while Bob, who was kept, still has
        // exactly one.
        assertEquals(0, actions(ann.getLocalContactId(), "ADDED_NEW_CONTACT"));
        assertEquals(1, actions(bob.getLocalContactId(), "ADDED_NEW_CONTACT"));
    }

    @Test
    public void deletesAContactFromItsDetails() throws Exception {
        loggedIn();
        ContactWrapper ann = contact("Ann", "Lee", "", "");
        contact("Bob", "Ray", "", "");
        openContacts();
        // Row 0 is Ann, so the details screen opened from the drawer is hers and its confirm
        // message carries her full name, "Ann Lee".
        tapRow(0);
        Activity details = open(drawer);
        click(details, R.id.delete);
        assertEquals(details.getString(R.string.alert_delete_contact_text, "Ann Lee"), latestDialogMessage());
        yes();
        // The details screen finishes itself after the confirmation, and back then returns to the
        // list, which must show only Bob.
        assertTrue(details.isFinishing());
        back(details);
        assertShown("Bob Ray");
        assertTrue(stored(ann.getLocalContactId()).isDeleted());
        assertEquals(0, actions(ann.getLocalContactId(), "ADDED_NEW_CONTACT"));
    }
}
