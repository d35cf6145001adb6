/*
 * Binds contacts to an expandable list whose group rows change layout and binding path according
 * to one mode shared by the whole adapter: normal, calibration or delete. Each group row shows a
 * contact's name, company, photo and a delete check box. Its child row shows four skill seek bars;
 * when the user changes one, the change goes to an OnContactsAbilitiesListener and is written back
 * to the contact only if its callback reports success. A BitSet of group positions decides whether
 * each row uses an animated or a plain binder, and the calibration mode switches fill it from the
 * list's visible range. Each change of mode or selection calls notifyDataSetChanged so the rows
 * rebind.
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.ExpandableAnimatedContactListView;
import com.evririo.android.mlm.contacts.list.OnChangeAbilitiesCallback;
import com.evririo.android.mlm.contacts.list.SimpleContactTemperatureListener;
import com.evririo.android.mlm.contacts.list.adapters.indexer.ContactSort;
import com.evririo.android.mlm.contacts.widgets.ContactTemperatureProgressBar;
import com.evririo.android.mlm.contacts.widgets.ContactTemperatureSeekBarView;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;

import java.util.BitSet;
import java.util.List;

public class ContactsAnimatedExpandableAdapter extends ContactBaseAnimatedExpandableAdapter {
	
	public static final int ANIMATION_TIME = 300;
	
	private boolean downloadImage = true;
	
	/**
	 * Delete selection keyed by group position, not by contact, so it keeps pointing at positions
	 * even if the list order changes; a missing key reads as unchecked.
	 */
	private SparseBooleanArray deletePositions;
	/**
	 * Group positions whose rows take the animated binder instead of the plain one; calibration
	 * mode changes fill it, and removeAnimatedView or removeAllAnimatedView clear it.
	 */
	private BitSet animatedView = new BitSet();
	/**
	 * Current mode for every row at once; getGroupType reports its ordinal, so it also decides
	 * which recycled views the list hands back.
	 */
	protected Type actualType = Type.NORMAL;
	
	protected OnContactsAbilitiesListener listener;
	/**
	 * At most one of lastCollapsedGroup and lastExpandedGroup holds a position at a time, since
	 * each setter resets the other to -1; -1 means none.
	 */
	protected int lastCollapsedGroup = -1;
	protected int lastExpandedGroup = -1;
	/**
	 * Holds the group from the most recent expand or collapse, whichever it was.
	 */
	protected int animatedExpandCollapseItem = -1;
	protected ExpandableAnimatedContactListView parent;
	
	public ContactsAnimatedExpandableAdapter(FragmentActivity activity, OnContactsAbilitiesListener l, ExpandableAnimatedContactListView parent, List<ContactWrapper> pItems, ContactSort type) {
		super(activity, pItems, type);
		listener = l;
		this.parent = parent;
		deletePositions = new SparseBooleanArray();
	}
	
	/**
	 * disableCalibrationMode reads the value recorded here to decide whether a group must be
	 * collapsed before leaving calibration.
	 */
	public void setLastExpandedGroup(int groupPosition) {
		this.lastExpandedGroup = groupPosition;
		animatedExpandCollapseItem = groupPosition;
		this.lastCollapsedGroup = -1;
	}
	
	public void setLastCollapsedGroup(int groupPosition) {
		this.lastCollapsedGroup = groupPosition;
		animatedExpandCollapseItem = groupPosition;
		this.lastExpandedGroup = -1;
	}
	
	public int getAnimationTime() {
		return ANIMATION_TIME;
	}

	@Override
	public View getGroupItemView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent, LayoutInflater inflater, Context context) {
		// The binders get the same view holder, position and contact on both paths below, whether
		// the row is newly inflated or recycled.
		ContactWrapper item = getGroup(groupPosition);
		GroupViewHolder groupViewHolder;
		// Because getGroupType returns the mode ordinal, a recycled convertView was built for the
		// current mode, so its holder is stored under the same layout id that is looked up in the
		// else branch.
		if(convertView == null) {
			if(actualType == Type.CALIBRATION) {
				convertView = inflater.inflate(R.layout.item_contact_group_calibrate_expand_list2, parent, false);
				groupViewHolder = new GroupViewHolder(convertView, context);
				convertView.setTag(R.layout.item_contact_group_calibrate_expand_list2, groupViewHolder);
				// A position set in animatedView picks the animation binder; otherwise the plain
				// binder runs. The calibration binders also receive isExpanded, the standard ones
				// do not.
				if(animatedView.get(groupPosition)) {
					CalibrationAnimationViewBinder.onBindViewHolder(groupViewHolder, groupPosition, item, isExpanded, this);
				} else {
					CalibrationViewBinder.onBindViewHolder(groupViewHolder, item, groupPosition, isExpanded, this);
				}
				
			} else {
				convertView = inflater.inflate(R.layout.item_contact_group_normal_expand_list2, parent, false);
				groupViewHolder = new GroupViewHolder(convertView, context);
				convertView.setTag(R.layout.item_contact_group_normal_expand_list2, groupViewHolder);
				if(animatedView.get(groupPosition)) {
					StandardAnimationViewBinder.onBindViewHolder(groupViewHolder, groupPosition, item, this);
				} else {
					StandardViewBinder.onBindViewHolder(groupViewHolder, item, this);
				}
			}
		} else {
			if(actualType == Type.CALIBRATION) {
				groupViewHolder = (GroupViewHolder) convertView.getTag(R.layout.item_contact_group_calibrate_expand_list2);
				if(animatedView.get(groupPosition)) {
					CalibrationAnimationViewBinder.onBindViewHolder(groupViewHolder, groupPosition, item, isExpanded, this);
				} else {
					CalibrationViewBinder.onBindViewHolder(groupViewHolder, item, groupPosition, isExpanded, this);
				}
			} else {
				groupViewHolder = (GroupViewHolder) convertView.getTag(R.layout.item_contact_group_normal_expand_list2);
				if(animatedView.get(groupPosition)) {
					StandardAnimationViewBinder.onBindViewHolder(groupViewHolder, groupPosition, item, this);
				} else {
					StandardViewBinder.onBindViewHolder(groupViewHolder, item, this);
				}
			}
		}
		
		// Name, company and check box are set after the binder runs, for every mode and for both
		// new and recycled views.
		groupViewHolder.name.setText(item.getFullName());
		groupViewHolder.company.setText(item.getCompanyNameSafe());
		// findViewById returns null when the inflated layout has no check box, so this guard skips
		// layouts without one.
		if(groupViewHolder.checkBox != null) {
			if(actualType == Type.DELETE) {
				groupViewHolder.checkBox.setVisibility(View.VISIBLE);
			} else {
				groupViewHolder.checkBox.setVisibility(View.GONE);
			}
			
			// Recycled rows must be reset from deletePositions; otherwise a check from another
			// position would stay visible.
			groupViewHolder.checkBox.setChecked(deletePositions.get(groupPosition, false));
		}
		
		// The photo is requested on every bind, after the text fields are set.
		ImageDownloader.downloadImage(item.getOriginalPhotoUrl(context), groupViewHolder.contactPhoto, displayImageOptions, context);
		return convertView;
	}

	@Override
	public View getChildItemView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			LayoutInflater inflater, Context context) {
		ChildViewHolder childViewHolder;
		// Child rows come from one layout in every mode, so a plain untagged holder is enough for
		// recycling.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_child_expand_list, parent, false);
			childViewHolder = new ChildViewHolder(convertView, context);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// Children carry no data of their own; the child row is filled from the group's contact,
		// whatever the child position.
		ContactWrapper item = getGroup(groupPosition);
		// fill installs new seek bar listeners on every bind, so a recycled child row never
		// reports changes for the contact it showed before.
		childViewHolder.fill(item, listener, context);
		
		return convertView;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return super.getGroupId(groupPosition);
	}
	
	/**
	 * Clears one position without notifyDataSetChanged, so it has no visible effect until the row
	 * is next bound.
	 */
	public void removeAnimatedView(int position) {
		this.animatedView.clear(position);
	}
	
	public void removeAllAnimatedView() {
		this.animatedView.clear();
		notifyDataSetChanged();
	}
	
	public void enableDeleteMode() {
		actualType = Type.DELETE;
		notifyDataSetChanged();
	}
	
	public void disableDeleteMode() {
		actualType = Type.NORMAL;
		notifyDataSetChanged();
	}
	
	/**
	 * Each call refreshes the whole list so the check boxes rebind from deletePositions.
	 */
	public void setChecked(int position, boolean isChecked) {
		deletePositions.put(position, isChecked);
		notifyDataSetChanged();
	}
	
	public boolean isChecked(int position) {
		return deletePositions.get(position, false);
	}
	
	/**
	 * Marks positions 0 to items.size() - 1; for five contacts, keys 0 through 4 become true. An
	 * empty list marks nothing but still refreshes.
	 */
	public void selectAll() {
		for(int i = 0; i < items.size(); i++) {
			deletePositions.put(i, true);
		}
		notifyDataSetChanged();
	}
	
	public void deselectAll() {
		deletePositions.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live array, not a copy, so a caller that changes it changes the adapter's
	 * selection.
	 */
	public SparseBooleanArray getDeletePositions() {
		return deletePositions;
	}
	
	/**
	 * Marks visible rows before the refresh so they take the animated calibration binder.
	 * BitSet.set excludes its upper bound: with first 3 and last 9, positions 3 through 8 are set.
	 * When the last visible position is 0, nothing is marked.
	 */
	public void enableCalibrationMode(ExpandableAnimatedContactListView listView) {
		this.animatedView.clear();
		actualType = Type.CALIBRATION;
		ExpandableAnimatedContactListView.FirstLastVisiblePosition firstLastVisiblePosition = listView.getFirstLastVisiblePosition();
		if(firstLastVisiblePosition.lastVisiblePosition > 0) {
			this.animatedView.set(firstLastVisiblePosition.firstVisiblePosition, firstLastVisiblePosition.lastVisiblePosition, true);
		}
		
		// Fast scroll is turned off while calibrating and turned back on in
		// disableCalibrationMode.
		listView.setFastScrollEnabled(false);
		listView.setFastScrollAlwaysVisible(false);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears every animated mark before setting new ones, so earlier marks from calibration mode
	 * do not carry over.
	 */
	public synchronized void disableCalibrationMode(ExpandableAnimatedContactListView listView) {
		this.animatedView.clear();
		actualType = Type.NORMAL;
		ExpandableAnimatedContactListView.FirstLastVisiblePosition firstLastVisiblePosition = listView.getFirstLastVisiblePosition();
		if(firstLastVisiblePosition.lastVisiblePosition > 0) {
			// With a group still expanded, it is collapsed with animation first, and a wider range
			// is marked. With first 3 and last 9, positions 3 through 16 are set here, against 3
			// through 10 in the else branch.
			if(lastExpandedGroup >= 0) {
				listView.collapseGroupWithAnimation(lastExpandedGroup);
				this.animatedView.set(firstLastVisiblePosition.firstVisiblePosition, firstLastVisiblePosition.lastVisiblePosition + 8, true);
			} else {
				this.animatedView.set(firstLastVisiblePosition.firstVisiblePosition, firstLastVisiblePosition.lastVisiblePosition + 2, true);
			}
		} 
		
		// As in enableCalibrationMode, fast scroll and the refresh follow whatever is visible.
		listView.setFastScrollEnabled(true);
		// Fast scroll stays visible permanently, not only while the user scrolls.
		listView.setFastScrollAlwaysVisible(true);
		notifyDataSetChanged();
	}
	
	/**
	 * Only stored and read back through isDownloadImage.
	 */
	public void setDownloadImage(boolean downloadImage) {
		this.downloadImage = downloadImage;
	}
	
	public boolean isDownloadImage() {
		return downloadImage;
	}
	
	/**
	 * Holds the four skill seek bars of a child row together with each bar's label and value text.
	 */
	static class ChildViewHolder {
		ContactTemperatureSeekBarView communicationAbilities;
		TypefaceTextView communicationAbilitiesText;
		TypefaceTextView communicationAbilitiesInfoText;
		ContactTemperatureSeekBarView entrepreneurship;
		TypefaceTextView entrepreneurshipText;
		TypefaceTextView entrepreneurshipInfoText;
		ContactTemperatureSeekBarView contactPerseverance;
		TypefaceTextView contactPerseveranceText;
		TypefaceTextView contactPerseveranceInfoText;
		ContactTemperatureSeekBarView contactDiligence;
		TypefaceTextView contactDiligenceText;
		TypefaceTextView contactDiligenceInfoText;
		
		/**
		 * Read once from resources, then used by collapse to color every bar.
		 */
		private final int disabledGray;
		public ChildViewHolder(View view, Context cx) {
			initViews(view);
			disabledGray = cx.getResources().getColor(R.color.contact_colorfull_seek_bar_disabled);
		}
		
		private void initViews(View view) {
			communicationAbilities = (ContactTemperatureSeekBarView) view.findViewById(R.id.contact_communication_abilities_skill);
			entrepreneurship = (ContactTemperatureSeekBarView) view.findViewById(R.id.contact_entrepreneurship_skill);
			contactPerseverance = (ContactTemperatureSeekBarView) view.findViewById(R.id.contact_perseverance_skill);
			contactDiligence = (ContactTemperatureSeekBarView) view.findViewById(R.id.contact_diligence_skill);
			
			communicationAbilitiesText = (TypefaceTextView) view.findViewById(R.id.contact_communication_abilities_skill_text);
			communicationAbilitiesInfoText = (TypefaceTextView) view.findViewById(R.id.contact_communication_abilities_skill_info_text);
			
			entrepreneurshipText = (TypefaceTextView) view.findViewById(R.id.contact_entrepreneurship_skill_text);
			entrepreneurshipInfoText = (TypefaceTextView) view.findViewById(R.id.contact_entrepreneurship_skill_info_text);
			
			contactPerseveranceText = (TypefaceTextView) view.findViewById(R.id.contact_perseverance_skill_text);
			contactPerseveranceInfoText = (TypefaceTextView) view.findViewById(R.id.contact_perseverance_skill_info_text);
			
			contactDiligenceText = (TypefaceTextView) view.findViewById(R.id.contact_diligence_skill_text);
			contactDiligenceInfoText = (TypefaceTextView) view.findViewById(R.id.contact_diligence_skill_info_text);
		}
		
		private void disableText(TypefaceTextView text) {
			text.setSelected(false);
		}
		
		/**
		 * Deselects the label and value texts of every bar except the one passed in. Passing null
		 * matches no bar, so all four pairs are deselected.
		 */
		private void disableOther(ContactTemperatureSeekBarView seekBar) {
			if(communicationAbilities != seekBar) {
				disableText(communicationAbilitiesText);
				disableText(communicationAbilitiesInfoText);
			}
			
			if(entrepreneurship != seekBar) {
				disableText(entrepreneurshipText);
				disableText(entrepreneurshipInfoText);
			}
			
			if(contactPerseverance != seekBar) {
				disableText(contactPerseveranceText);
				disableText(contactPerseveranceInfoText);
			}
			
			if(contactDiligence != seekBar) {
				disableText(contactDiligenceText);
				disableText(contactDiligenceInfoText);
			}
		}
		
		/**
		 * For each of the four skills, the same steps run: set the stored progress and its text,
		 * then attach a listener that captures this contact.
		 */
		public void fill(final ContactWrapper item, final OnContactsAbilitiesListener listener, Context context) {
			communicationAbilities.setProgress(item.getCommunicationAblilitiesProgress());
			communicationAbilitiesInfoText.setText(item.getCommunicationAblilitiesTextSafe());
			communicationAbilities.setContactTemperatureSeekBarListener(new SimpleContactTemperatureListener() {
			
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Integer division keeps the tens of the raw progress: 57 shows as 5 and 9
					// shows as 0.
					communicationAbilitiesInfoText.setText(String.valueOf(progress/10));
				}
				
				@Override
				public void onProgressChanged(final double progress) {
					// With no listener, a user change is never sent and never written to the
					// contact.
					if(listener != null) {
						listener.onCommunicationAbilitiesChange(item, progress, new OnChangeAbilitiesCallback() {
							@Override
							public void onChangeAbilities(boolean result) {
								// The bar is re-enabled whatever the result. Only a true result
								// stores the new value; on false the bar animates back to the
								// contact's stored progress, so a rejected change does not stay on
								// screen.
								communicationAbilities.setEnabled(true);
								if(result) {
									item.setCommunicationAblilities(progress);
								} else {
									communicationAbilities.setAnimateExpandProgress(item.getCommunicationAblilitiesProgress());
								}
							}
						});
					}
				}
			});
			
			entrepreneurship.setProgress(item.getEntrepreneurshipProgress());
			entrepreneurshipInfoText.setText(item.getEntrepreneurshipTextSafe());
			entrepreneurship.setContactTemperatureSeekBarListener(new SimpleContactTemperatureListener() {
			
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					entrepreneurshipInfoText.setText(String.valueOf(progress/10));
				}
				
				@Override
				public void onProgressChanged(final double progress) {
					if(listener != null) {
						listener.onEntrepreneurshipChange(item, progress, new OnChangeAbilitiesCallback() {
							@Override
							public void onChangeAbilities(boolean result) {
								entrepreneurship.setEnabled(true);
								if(result) {
									item.setEntrepreneurship(progress);
								} else {
									entrepreneurship.setAnimateExpandProgress(item.getEntrepreneurshipProgress());
								}
							}
						});
					}
				}
			});
			
			contactPerseverance.setProgress(item.getPerservanceProgress());
			contactPerseveranceInfoText.setText(item.getPerservanceTextSafe());
			contactPerseverance.setContactTemperatureSeekBarListener(new SimpleContactTemperatureListener() {
			
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					contactPerseveranceInfoText.setText(String.valueOf(progress/10));
				}
				
				@Override
				public void onProgressChanged(final double progress) {
					if(listener != null) {
						listener.onContactPerseveranceChange(item, progress, new OnChangeAbilitiesCallback() {
							@Override
							public void onChangeAbilities(boolean result) {
								contactPerseverance.setEnabled(true);
								if(result) {
									item.setPerservance(progress);
								} else {
									contactPerseverance.setAnimateExpandProgress(item.getPerservanceProgress());
								}
							}
						});
					}
				}
			});
			
			contactDiligence.setProgress(item.getDiligenceProgress());
			contactDiligenceInfoText.setText(item.getDiligenceTextSafe());
			contactDiligence.setContactTemperatureSeekBarListener(new SimpleContactTemperatureListener() {
			
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					contactDiligenceInfoText.setText(String.valueOf(progress/10));
				}
				
				@Override
				public void onProgressChanged(final double progress) {
					if(listener != null) {
						listener.onContactDiligenceChange(item, progress, new OnChangeAbilitiesCallback() {
							@Override
							public void onChangeAbilities(boolean result) {
								contactDiligence.setEnabled(true);
								if(result) {
									item.setDiligence(progress);
								} else {
									contactDiligence.setAnimateExpandProgress(item.getDiligenceProgress());
								}
							}
						});
					}
				}
			});
		}
		
		/**
		 * Runs the collapse animation on each bar from the contact's stored progress, diligence
		 * first and communication abilities last. Each bar is set to gray before its animation and
		 * again in the end callback, so it finishes gray.
		 */
		public void collapse(ContactWrapper item) {
			contactDiligence.setSeekBarColor(disabledGray);
			contactDiligence.setAnimateCollapseProgress(item.getDiligenceProgress(), new ContactTemperatureSeekBarView.AnimationEndCallback() {
				@Override
				public void onAnimationEnd() {
					contactDiligence.setSeekBarColor(disabledGray);
				}
			});
			
			contactPerseverance.setSeekBarColor(disabledGray);
			contactPerseverance.setAnimateCollapseProgress(item.getPerservanceProgress(), new ContactTemperatureSeekBarView.AnimationEndCallback() {
				@Override
				public void onAnimationEnd() {
					contactPerseverance.setSeekBarColor(disabledGray);
				}
			});
			
			entrepreneurship.setSeekBarColor(disabledGray);
			entrepreneurship.setAnimateCollapseProgress(item.getEntrepreneurshipProgress(), new ContactTemperatureSeekBarView.AnimationEndCallback() {
				@Override
				public void onAnimationEnd() {
					entrepreneurship.setSeekBarColor(disabledGray);
				}
			});
			
			communicationAbilities.setSeekBarColor(disabledGray);
			communicationAbilities.setAnimateCollapseProgress(item.getCommunicationAblilitiesProgress(), new ContactTemperatureSeekBarView.AnimationEndCallback() {
				@Override
				public void onAnimationEnd() {
					communicationAbilities.setSeekBarColor(disabledGray);
					
				}
			});
		
		}
		
	}
	
	/**
	 * Holds the views of a group row, plus sizes measured when the row is inflated.
	 */
	static class GroupViewHolder {
		RoundedImageView contactPhoto;
		TypefaceTextView name;
		TypefaceTextView company;
		ContactTemperatureSeekBarView contactAcquaintanceSeekBar;
		ContactTemperatureProgressBar contactAcquaintanceProgressBar;
		TypefaceTextView contactAcquaintanceProgressValueTextCenter;
		TypefaceTextView contactAcquaintanceProgressValueTextBottom;
		TypefaceTextView contactAcquaintanceInfoText;
		View contactLayout;
		View contactInfoLayout;
		CheckBox checkBox;
		
		/**
		 * Screen width and the two sizes from layout params are read once in the constructor, so
		 * they hold the values declared in the inflated layout, not any later change.
		 */
		int screenWidth;
		int contactInfoHeight;
		int contactTemperatureInfoWidth;
		public GroupViewHolder(View itemView, Context context) {
			initViews(itemView);
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			contactInfoHeight = this.contactInfoLayout.getLayoutParams().height;	
			contactTemperatureInfoWidth = contactAcquaintanceInfoText.getLayoutParams().width;
		}

		private void initViews(View itemView) {
			contactPhoto = (RoundedImageView) itemView.findViewById(R.id.contact_photo);	
			name = (TypefaceTextView) itemView.findViewById(R.id.contact_name);
			company = (TypefaceTextView) itemView.findViewById(R.id.contact_company);
			contactAcquaintanceSeekBar = (ContactTemperatureSeekBarView) itemView.findViewById(R.id.contact_acquaintance_seek_bar);
			contactAcquaintanceProgressBar = (ContactTemperatureProgressBar) itemView.findViewById(R.id.contact_acquaintance_progress_bar);
			contactAcquaintanceProgressValueTextCenter = (TypefaceTextView) itemView.findViewById(R.id.contact_acquaintance_progress_value_text_center);
			contactAcquaintanceProgressValueTextBottom = (TypefaceTextView) itemView.findViewById(R.id.contact_acquaintance_progress_value_text_bottom);
			contactAcquaintanceInfoText = (TypefaceTextView) itemView.findViewById(R.id.contact_acquaintance_info_text);
			contactLayout = itemView.findViewById(R.id.contact_layout);
			contactInfoLayout = itemView.findViewById(R.id.contact_info_layout);
			// Stays null when the layout has no check box; getGroupItemView checks for that.
			checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
		}

		
	}
	
	/**
	 * Each method receives the contact, the new progress and a callback. fill writes the value to
	 * the contact or reverts the bar only once onChangeAbilities is called, so an implementation
	 * that never calls it leaves the change unresolved.
	 */
	public interface OnContactsAbilitiesListener {
		public void onContactTemperatureChange(ContactWrapper item, double progress, OnChangeAbilitiesCallback onChange);
		public void onCommunicationAbilitiesChange(ContactWrapper item, double progress, OnChangeAbilitiesCallback onChange);
		public void onEntrepreneurshipChange(ContactWrapper item, double progress, OnChangeAbilitiesCallback onChange);
		public void onContactPerseveranceChange(ContactWrapper item, double progress, OnChangeAbilitiesCallback onChange);
		public void onContactDiligenceChange(ContactWrapper item, double progress, OnChangeAbilitiesCallback onChange);
	}
	
	/**
	 * Ordinals are used as group view types, so they must stay in the range 0 to
	 * getGroupTypeCount() - 1. Adding a constant raises the count automatically.
	 */
	private enum Type {
		NORMAL,
		CALIBRATION,
		DELETE;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// All groups report the same type at a time. After a mode change, views from the old
		// layout are therefore not reused for the new mode.
		return actualType.ordinal();
	}

	@Override
	public int getGroupTypeCount() {
		return Type.values().length;
	}
}
