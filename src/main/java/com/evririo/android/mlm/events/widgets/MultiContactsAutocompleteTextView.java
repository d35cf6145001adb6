/*
 * An autocomplete field that accepts several entries, suggests contacts and splits entries with
 * SpaceTokenizer. setContacts must run before suggestions or clicks do anything, because it
 * installs the adapter, the tokenizer and the click listener. An empty contact list turns on fake
 * contacts mode. In that mode getFilter returns a filter with one fixed import entry, replaceText
 * leaves the typed text as it is, and tapping a suggestion opens the contact import screen.
 * Otherwise a tapped contact goes to the registered OnMultiContactAutocompleteCallback.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.QwertyKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.MultiAutoCompleteTextView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.SelectContactsToImportActivity;
import com.evririo.android.mlm.contacts.list.ContactsAutoCompleteAdapter;
import com.evririo.android.mlm.events.SpaceTokenizer;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;

public class MultiContactsAutocompleteTextView extends MultiAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * Collects every list passed to setContacts and is never cleared here, so repeated calls add
     * to it; isContactsEmpty reads it.
     */
    private ArrayList<ContactWrapper> contactsList;
    private SpaceTokenizer tokenizer;
    private OnMultiContactAutocompleteCallback callback;
    /**
     * True when the last setContacts call got an empty list; it switches the filter, the text
     * replacement and the click handling.
     */
    private boolean fakeContactsMode;
    private Filter fakeContactsModeFilter;

    public MultiContactsAutocompleteTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MultiContactsAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MultiContactsAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        contactsList = new ArrayList<ContactWrapper>();
        fakeContactsModeFilter = createFakeContactsModeFilter(context);
        tokenizer  = new SpaceTokenizer();
    }

    /**
     * Whatever the constraint, this filter returns one result that holds the import label, and
     * publishing only refreshes the current adapter.
     */
    private Filter createFakeContactsModeFilter(final Context context) {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                final ArrayList<String> newValues = new ArrayList<String>();
                newValues.add(context.getString(R.string.import_contacts_filter));
                results.count = 1;
                results.values = newValues;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                getAdapter().notifyDataSetChanged();
            }
        };
    }

    public void setOnMultiContactAutocompleteCallback(OnMultiContactAutocompleteCallback callback) {
        this.callback = callback;
    }

    /*
    In fake contacts mode the selected suggestion is not inserted;
    the typed token is only marked as replaced.
     */

    @Override
    protected void replaceText(CharSequence text) {
        if (fakeContactsMode) {
            clearComposingText();

            // The token runs from the SpaceTokenizer start back to the cursor. Marking that range
            // with its own text as the original leaves the visible text unchanged.
            int end = getSelectionEnd();
            int start = tokenizer.findTokenStart(getText(), end);

            Editable editable = getText();
            String original = TextUtils.substring(editable, start, end);
            QwertyKeyListener.markAsReplaced(editable, start, end, original);
        } else {
            super.replaceText(text);
        }
    }

    public void setTitle(@NonNull String title) {
        setText(title);
        // Puts the cursor at the end, so further typing and tokenizing continue after the title.
        setSelection(title.length());
    }

    public boolean isContactsEmpty() {
        return contactsList.isEmpty();
    }

    public void setContacts(@NonNull ArrayList<ContactWrapper> contacts) {
        final ContactsAutoCompleteAdapter adapter = new ContactsAutoCompleteAdapter(getContext(), contacts);
         // This runs before the placeholder is added, so an empty input leaves contactsList empty
         // and isContactsEmpty stays true in fake mode.
         contactsList.addAll(contacts);

        fakeContactsMode = contacts.isEmpty();

        if (fakeContactsMode) {
            adapter.setPlaceholderResId(R.drawable.ic_contacts_import_hint_icon);
            ContactWrapper fakeContact = new ContactWrapper();
            fakeContact.setFullName(getContext().getString(R.string.import_contacts_filter));
            fakeContact.setLocalContactId(-1L);
            // The placeholder has local id -1 and the import label as its name, and it is appended
            // to the caller's list after the adapter was built on that list.
            contacts.add(fakeContact);
        } else {
            adapter.setPlaceholderResId(R.drawable.mlm_contact_placeholder_new);
        }

        // This is the only place the adapter, tokenizer and click listener are installed.
        setAdapter(adapter);
        setTokenizer(tokenizer);
        setOnItemClickListener(this);
    }

    @Override
    public ContactsAutoCompleteAdapter getAdapter() {
        return (ContactsAutoCompleteAdapter) super.getAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i("text " + getText().toString());
        // With no callback set, clicks are ignored in both modes, the import shortcut included.
        if (callback != null && getContext() != null) {
            if (fakeContactsMode) {
                getContext().startActivity(SelectContactsToImportActivity.prepareIntent(getContext()));
            } else {
                // Finds the tapped suggestion by its position in the adapter.
                final ContactWrapper contact = getAdapter().getItem(position);
                callback.onAddContactToTitle(contact);
            }
        }
    }

    public boolean isFakeContactsMode() {
        return fakeContactsMode;
    }

    @Override
    protected Filter getFilter() {
        // In fake mode every typed constraint gives the single import entry instead of filtered
        // contacts.
        return fakeContactsMode ? fakeContactsModeFilter : super.getFilter();
    }

    public interface OnMultiContactAutocompleteCallback {
        void onAddContactToTitle(ContactWrapper contact);
    }
}
