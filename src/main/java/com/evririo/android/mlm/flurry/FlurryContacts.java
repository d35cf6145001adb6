/*
 * Groups the Flurry events for the contacts area as static nested classes, split into screen views
 * (FlurryScreenEvent) and actions (FlurryClickEvent). Each constructor only forwards its typed
 * params to the base constructor, which keys them by param name. The class's simple name becomes
 * the event name, so renaming a class changes what is reported. Callers build an instance and call
 * send().
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryActionTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryAddressAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryCalibrationTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryCompanyAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryDeleteContactsQuantityTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryEmailAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryImportContactsCountParam;
import com.evririo.android.mlm.flurry.params.FlurryLastNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryNoteAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhoneAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhotoAddedParam;

/**
 * Namespace only: it holds no state, and the nested classes are static so they can be created
 * without an instance of it.
 */
public class FlurryContacts {

    // screens

    public static class ContactsListAllScreen extends FlurryScreenEvent {
        /**
         * Every contacts screen carries just the level param. ContactsListAllScreen is reported as
         * CONTACTS_LIST_ALL_SCREEN.
         */
        public ContactsListAllScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsListNewScreen extends FlurryScreenEvent {
        public ContactsListNewScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsListFavouritesScreen extends FlurryScreenEvent {
        public ContactsListFavouritesScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsListProspectsScreen extends FlurryScreenEvent {
        public ContactsListProspectsScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsListTodoScreen extends FlurryScreenEvent {
        public ContactsListTodoScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsContactDetailsScreen extends FlurryScreenEvent {
        public ContactsContactDetailsScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsContactEditScreen extends FlurryScreenEvent {
        public ContactsContactEditScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsImportScreen extends FlurryScreenEvent {
        public ContactsImportScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    public static class ContactsCalibrationScreen extends FlurryScreenEvent {
        public ContactsCalibrationScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    /**
     * Last screen event. Everything below extends FlurryClickEvent and so is never timed.
     */
    public static class ContactsDeletingScreen extends FlurryScreenEvent {
        public ContactsDeletingScreen(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    // actions

    public static class ContactsContactSaved extends FlurryClickEvent {

        /**
         * Nine params record which fields were filled in on save. The base class stores them in a
         * map keyed by each param's name, so argument order does not change what is sent.
         */
        public ContactsContactSaved(FlurryLevelParam levelParam, FlurryFirstNameAddedParam firstNameAddedParam,
                                    FlurryLastNameAddedParam lastNameAddedParam, FlurryCompanyAddedParam companyAddedParam,
                                    FlurryAddressAddedParam addressAddedParam, FlurryPhoneAddedParam phoneAddedParam,
                                    FlurryEmailAddedParam emailAddedParam, FlurryNoteAddedParam noteAddedParam,
                                    FlurryPhotoAddedParam photoAddedParam) {
            super(levelParam, firstNameAddedParam, lastNameAddedParam, companyAddedParam, addressAddedParam,
                    phoneAddedParam, emailAddedParam, noteAddedParam, photoAddedParam);
        }

    }

    /**
     * Reported as CONTACTS_CONTACT_FAVOURITE_ACTION with the level and action type params.
     */
    public static class ContactsContactFavouriteAction extends FlurryClickEvent {

        public ContactsContactFavouriteAction(FlurryLevelParam levelParam, FlurryActionTypeParam actionTypeParam) {
            super(levelParam, actionTypeParam);
        }

    }

    public static class ContactsSearchAction extends FlurryClickEvent {
        public ContactsSearchAction(FlurryLevelParam levelParam) {
            super(levelParam);
        }
    }

    /**
     * Sent as CONTACTS_CALIBRATION_FINISHED. The calibration type param is its only detail besides
     * level.
     */
    public static class ContactsCalibrationFinished extends FlurryClickEvent {
        public ContactsCalibrationFinished(FlurryLevelParam levelParam, FlurryCalibrationTypeParam calibrationTypeParam) {
            super(levelParam, calibrationTypeParam);
        }
    }

    /**
     * The app import and wizard import events carry the same params. Only their class names,
     * CONTACTS_APP_IMPORT_FINISHED and CONTACTS_WIZARD_IMPORT_FINISHED, tell them apart in Flurry.
     */
    public static class ContactsAppImportFinished extends FlurryClickEvent {
        public ContactsAppImportFinished(FlurryLevelParam levelParam, FlurryImportContactsCountParam importContactsCountParam) {
            super(levelParam, importContactsCountParam);
        }
    }

    public static class ContactsWizardImportFinished extends FlurryClickEvent {
        public ContactsWizardImportFinished(FlurryLevelParam levelParam, FlurryImportContactsCountParam importContactsCountParam) {
            super(levelParam, importContactsCountParam);
        }
    }

    /**
     * Uses a delete quantity type param where the import events use a count param.
     */
    public static class ContactsDeleteFinished extends FlurryClickEvent {
        public ContactsDeleteFinished(FlurryLevelParam levelParam, FlurryDeleteContactsQuantityTypeParam deleteContactsQuantityTypeParam) {
            super(levelParam, deleteContactsQuantityTypeParam);
        }
    }
}
