/*
 * Presents a list of contacts in an animated expandable list, where each contact is a group with a
 * single child that maps back to the same contact. The adapter keeps two lists: originalItems, an
 * unfiltered copy, and items, the contacts currently shown. The nested filter always starts from a
 * fresh copy of originalItems and publishes its results into items. Each time items changes, a
 * section indexer chosen by the sort type is recalculated, and section lookups are delegated to
 * it.
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.ListFilterMode;
import com.evririo.android.mlm.contacts.list.adapters.indexer.ContactAlphaIndexer;
import com.evririo.android.mlm.contacts.list.adapters.indexer.ContactSectionIndexer;
import com.evririo.android.mlm.contacts.list.adapters.indexer.ContactSort;
import com.evririo.android.mlm.contacts.list.adapters.indexer.ContactTemperatureIndexer;
import com.evririo.android.mlm.contacts.list.filters.AllContactsListFilter;
import com.evririo.android.mlm.contacts.list.filters.BaseContactsListFilter;
import com.evririo.android.mlm.contacts.list.filters.ContactFilterFactory;
import com.evririo.android.mlm.contacts.widgets.ContactAnimatedExpandableListView;
import com.evririo.android.mlm.model.ContactWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactBaseAnimatedExpandableAdapter extends ContactAnimatedExpandableListView.ContactAnimatedExpandableListAdapter<ContactWrapper> implements Filterable, SectionIndexer {

    /**
     * Static, so every adapter instance shares it; the first constructor call builds it.
     */
    protected static DisplayImageOptions displayImageOptions;
    /**
     * Unfiltered base list, so that successive filter runs never narrow an already filtered
     * result.
     */
    private List<ContactWrapper> originalItems;
    /**
     * Lowercased text of the last non-blank query, or an empty string after a blank one; it is
     * written from the filtering thread.
     */
    private String lastQuery;
    private ContactSort contactSort;
    private ContactListFilter filter;
    private ContactSectionIndexer contactSectionIndexer;

    public ContactBaseAnimatedExpandableAdapter(@NonNull Activity context,
                                                @NonNull List<ContactWrapper> contacts,
                                                ContactSort type) {
        super(context, contacts);

        // The list is copied, so later changes to the caller's list or to items leave the
        // filtering base untouched.
        originalItems = new ArrayList<ContactWrapper>(contacts);
        this.contactSort = type;

        // Only these two sort types assign an indexer, and the recalculation below needs one, so
        // the type passed in must be one of them.
        switch (contactSort) {
            case ALPHABET:
                Logger.d("Alphabet sort mode");
                contactSectionIndexer = new ContactAlphaIndexer();
                break;
            case TEMPERATURE:
                Logger.d("Temperature sort mode");
                contactSectionIndexer = new ContactTemperatureIndexer();
                break;
        }

        contactSectionIndexer.recalculateSections(contacts);

        // Built once from whichever adapter's context arrives first, then reused by later
        // adapters.
        if (displayImageOptions == null) {
            displayImageOptions = getDisplayImageOptions(context);
        }
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Each contact group has exactly one child, and getChild returns the group's own contact
        // for it.
        return 1;
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    private static DisplayImageOptions getDisplayImageOptions(Context activity) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Starts from the downloader's default options, then overrides the displayer and uses the
        // contact placeholder for both failed loads and empty URIs.
        builder.cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());

        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

        return builder.build();
    }

    /**
     * Update items list with specified contact-list
     *
     * @param contactList update contact-list
     */
    @Override
    public void setItems(List<ContactWrapper> contactList) {
        // items takes the given list object itself, while originalItems gets a copy; any earlier
        // filter result is replaced without running the filter again.
        items = contactList;
        originalItems = new ArrayList<>(contactList);
        contactSectionIndexer.recalculateSections(contactList);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public ContactListFilter getFilter() {
        if (filter == null) {
            filter = new ContactListFilter();
        }

        return filter;
    }

    @Override
    public ContactWrapper getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ContactWrapper getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because a group holds only one child, which is the contact
        // itself.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Returns -1 only when the list is empty; getChildId has no such guard.
        return items.size() > 0 ? items.get(groupPosition).getLocalContactId() : -1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).getLocalContactId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the contacts' local ids, so a contact keeps the same id after filtering reorders
        // or removes rows.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object[] getSections() {
        return contactSectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return contactSectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int itemIndex) {
        // A linear scan keeps the last section whose start position is at or before itemIndex. For
        // example, with sections starting at 0, 4 and 9, itemIndex 6 gives section 1. It returns 0
        // when no section qualifies or the indexer has none.
        Object[] sections = contactSectionIndexer.getSections();
        int section = 0;
        for (int i = 0; sections != null && i < sections.length; i++) {
            if (contactSectionIndexer.getPositionForSection(i) <= itemIndex) {
                section = i;
            }
        }
        return section;
    }

    /**
     * Get a filter
     * 
     * @param filterMode
     *            mode of filter
     * @return the filter
     */
    public ContactListFilter getFilter(ListFilterMode filterMode) {
        // Replaces the inner filter only when the mode differs, and returns the shared filter so
        // the caller can then run filter(query) on it.
        return getFilter().setFilterMode(filterMode);
    }

    public class ContactListFilter extends Filter {

        /**
         * Starts in all-contacts mode until setFilterMode picks another.
         */
        private BaseContactsListFilter filter = new AllContactsListFilter();

        public ListFilterMode getFilterMode() {
            return filter.getFilterMode();
        }

        public String getFilterEmptyText(Context context) {
            return filter.getFilterMode().getEmptyTextByResourceName(context);
        }

        public ContactListFilter setFilterMode(ListFilterMode filterMode) {
            // Keeping the same mode keeps the existing inner filter instance.
            if (filter == null || filter.getFilterMode() != filterMode) {
                this.filter = ContactFilterFactory.getFilter(filterMode);
            }
            return this;
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults result = new FilterResults();
            List<ContactWrapper> values;

            // A blank or whitespace-only query uses default filtering; any other query is
            // lowercased (but not trimmed) before query filtering. Both paths receive a new copy
            // of originalItems.
            if (query != null && !query.toString().trim().isEmpty()) {
                lastQuery = query.toString().toLowerCase();

                values = filter.performQueryFiltering(lastQuery, new ArrayList<>(originalItems), context);
            } else {
                lastQuery = "";

                values = filter.performDefaultFiltering(new ArrayList<>(originalItems), context);
            }

            result.values = values;
            result.count = values.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Non-empty results replace items and the list is redrawn. Empty results clear the
            // current list object in place, which may be the list last given to setItems or the
            // constructor, and the data set is then invalidated.
            if (results.count > 0) {
                items = (List<ContactWrapper>) results.values;
                contactSectionIndexer.recalculateSections(items);
                notifyDataSetChanged();
            } else {
                items.clear();
                contactSectionIndexer.recalculateSections(items);
                notifyDataSetInvalidated();
            }
        }
    }
}
