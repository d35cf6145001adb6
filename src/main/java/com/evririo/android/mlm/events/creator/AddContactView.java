/*
 * Shows a horizontal strip of contact buttons inside an inflated layout, plus an add button and
 * mail-all and SMS-all actions, and passes every tap to one OnAddContactViewListener. Each contact
 * gets a PointsPersonButton tagged with the contact's local id. That tag is how refresh and
 * removal find the view again through findViewWithTag, and the click handler casts it back to
 * Long. Removal fades views out before detaching them and reports the end through an
 * OnAnimationEnd callback. The listener may stay null, and all four click handlers check it before
 * calling.
 */
package com.evririo.android.mlm.events.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.evririo.android.library.app.OnAnimationEnd;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.AddPersonButton;
import com.evririo.android.mlm.events.widgets.PointsPersonButton;
import com.evririo.android.mlm.model.ContactWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class AddContactView extends LinearLayout {
	
    private AddPersonButton addPersonButton;
	private LinearLayout contactsPanel;
	
	/**
	 * Stays null until setOnAddContactViewListener is called, so taps before that are ignored.
	 */
	private OnAddContactViewListener listener;

	private View contactSmsEmailPanel;

	private TypefaceTextView addContactTopLabel;

    // ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    // ///////////////////////////////////////////////////////////////////////////
	public AddContactView(Context context)
	{
        super(context);
        // Both constructors run the same setup, so the layout is built whichever one the inflater
        // uses.
        init(context);
    }
	public AddContactView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        init(context);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // LIFECYKLE
    // ///////////////////////////////////////////////////////////////////////////

    void init(Context context)
	{
    	String infService = Context.LAYOUT_INFLATER_SERVICE;
	    LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
	    // Attaching to this view puts the inflated children inside it, so the findViewById calls
	    // below can find them.
	    li.inflate(R.layout.item_custom_add_contact_view, this, true);
		// Lets children draw past their own bounds; addContact turns off clipping for every
		// ancestor of contactsPanel as well.
		this.setClipChildren(false);
	    
		contactsPanel = (LinearLayout) findViewById(R.id.contacts_panel);
		addPersonButton = (AddPersonButton) findViewById(R.id.add_contact_button);
		contactSmsEmailPanel = findViewById(R.id.contact_sms_email_panel);
		addContactTopLabel = (TypefaceTextView) findViewById(R.id.add_contact_top_label);
		addPersonButton.setOnClickListener(new OnClickListener()
				{
					@Override
				    public void onClick(View v)
				    {
						if (listener != null)
						{
							AddContactView.this.listener.onAddNewContactClick();
						}
					}
				});
		
		findViewById(R.id.mail_to_all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
				{
					AddContactView.this.listener.onMailToAllContactClick();
				}
			}
		});
		findViewById(R.id.sms_to_all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
				{
					AddContactView.this.listener.onSmsToAllContactClick();
				}
			}
		});
	}

	/**
	 * Show or hide the sms/email panel
	 * @param show
	 */
	public void showContactSmsEmailPanel(boolean show)
	{
		if (show)
		{
			contactSmsEmailPanel.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE, unlike INVISIBLE, also takes the panel's space out of the layout.
			contactSmsEmailPanel.setVisibility(View.GONE);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
    // UTIL
    // ///////////////////////////////////////////////////////////////////////////

	public interface OnAddContactViewListener
	{
		public void onAddNewContactClick();
		public void onContactClick(long contactId);
		public void onMailToAllContactClick();
		public void onSmsToAllContactClick();
	}
	
	public void setOnAddContactViewListener(OnAddContactViewListener listener)
	{
		this.listener = listener;
	}
	
	public void setTopContactInfoLabel(String message)
	{
		addContactTopLabel.setText(message);
	}
	
	public void hideAddContactButton()
	{
		addPersonButton.setVisibility(View.GONE);
	}
	
	public void showAddContactButton()
	{
		addPersonButton.setVisibility(View.VISIBLE);
	}

	public void initWithContacts(HashSet<ContactWrapper> eventContacts)
	{
		// A null config means no points animation. Each addContact inserts at index 1, so the
		// buttons end up in the reverse of the set's unspecified iteration order.
		for (ContactWrapper contactWrapper : eventContacts)
		{
			addContact(contactWrapper, null);
		}
	}

    public void refreshContactView(ContactWrapper modifiedContact)
    {
        // The contact must already have a button; if no view carries this tag, findViewWithTag
        // returns null and the next line throws.
        PointsPersonButton person = (PointsPersonButton) contactsPanel.findViewWithTag(modifiedContact.getLocalContactId());
        person.setContact(modifiedContact, getDisplayImageOptions(getContext()), getContext());
    }

    /**
	 * Remove view with tag of contactWrapper
	 * 
	 * @param contacts
	 * @param callback
	 */
	public void removeContactsView(final Collection<ContactWrapper> contacts, final OnAnimationEnd callback)
	{
		Logger.i("REMVE CONTACTS BEFORE : " + contacts.size());
		AnimatorSet animatorSet = new AnimatorSet();

		ArrayList<Animator> anim = new ArrayList<Animator>();

		final ArrayList<View> views = new ArrayList<View>();

		for (ContactWrapper c : contacts)
		{
			// Contacts with no button are skipped. For example, with 3 contacts of which 2 have
			// views, the log shows 3 before and 2 after, and 2 fades run together.
			View v = contactsPanel.findViewWithTag(c.getLocalContactId());
			if (v != null)
			{
				views.add(v);
				anim.add(ObjectAnimator.ofFloat(v, "alpha", 1f, 0f));
			}
		}
		Logger.i("REMVE CONTACTS AFTER VIEW : " + views.size());
		if (anim.size() > 0)
		{
			animatorSet.playTogether(anim);
			animatorSet.setDuration(300);
			animatorSet.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator arg0)
				{

				}

				@Override
				public void onAnimationRepeat(Animator arg0)
				{

				}

				@Override
				public void onAnimationEnd(Animator arg0)
				{
					// Views stay in the panel until every fade has finished, and are only then
					// detached.
					for (View v : views)
					{
						Logger.i("REMOVE VIEW --->");
						contactsPanel.removeView(v);
					}
					// The callback is called without a null check on both paths, so this method
					// needs a non-null callback.
					callback.onAnimationEnd();
				}

				@Override
				public void onAnimationCancel(Animator arg0)
				{

				}
			});
			animatorSet.start();
		}
		else
		{
			// If no contact had a view, completion is reported at once, before the method returns.
			callback.onAnimationEnd();
		}
	}

	/**
	 * Remove view with tag of contactWrapper
	 * 
	 * @param contactWrapper
	 */
    public void removeContactView(final ContactWrapper contactWrapper, final OnAnimationEnd callback)
	{
		// If the view is missing, nothing happens and the callback is never called.
		final View view = contactsPanel.findViewWithTag(contactWrapper.getLocalContactId());

		if (view != null)
		{
			ViewPropertyAnimator animator = view.animate();
			Logger.i("VIEW REMOVE CONTCT VIEW IS NULL : " + (view == null));
			
			animator.alpha(0).setListener(new SimpleAnimatorListener()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The callback runs before the view is detached, so at that moment the panel
					// still holds the faded view.
					if (callback != null)
						callback.onAnimationEnd();
					contactsPanel.removeView(view);
				}
			}).start();
		}
	}

	/**
	 * Add views for the given contacts
	 * 
	 * @param contacts
	 */
	public void setContacts(Collection<ContactWrapper> contacts, ActionPointsConfig addPersonPointConfig)
	{
		for (ContactWrapper contactWrapper : contacts)
		{
			addContact(contactWrapper, addPersonPointConfig);
		}
	}

	/**
	 * Add personButton to panel
	 * 
	 * @param contact
	 */
	public void addContact(ContactWrapper contact, ActionPointsConfig addPersonPointConfig)
	{
	    Logger.i("==Add contact view add contact");
		PointsPersonButton pointPerson = new PointsPersonButton(getContext());
		pointPerson.setOrientation(LinearLayout.VERTICAL);
		// The button wraps its content, is centred at the top and has 4 dp on each side, which
		// gives 8 dp between neighbours.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.rightMargin = PixelUtil.dpToPx(4, getContext());
		params.leftMargin = PixelUtil.dpToPx(4, getContext());
		
		pointPerson.setLayoutParams(params);
		pointPerson.setGravity(Gravity.CENTER);

		pointPerson.setSoundEnabled(false); 
		pointPerson.setContact(contact, getDisplayImageOptions(getContext()), getContext());
		// This id tag is the lookup key for refreshContactView and both removal methods, and it is
		// cast to Long in the click handler below.
		pointPerson.setTag(contact.getLocalContactId());
		pointPerson.setClipChildren(false);
		pointPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					AddContactView.this.listener.onContactClick((Long) v.getTag());
				}
			}
		});
		setParentClipChildrenFalse(contactsPanel);
		// Index 1 keeps the panel's first child in front and puts the newest contact right after
		// it. The panel must already hold at least one child, or the insert fails.
		contactsPanel.addView(pointPerson, 1);
		
		// Points are set up only for a real config: both null and the EMPTY sentinel skip this
		// block.
		if (addPersonPointConfig != null && addPersonPointConfig != ActionPointsConfig.EMPTY)
		{
			pointPerson.setAnimationDelay(300);
			pointPerson.setActionConfig(addPersonPointConfig);
			pointPerson.setPointsButton();
		}
	}

	/**
	 * Recurses up the parent chain and stops at the first parent that is not a View, such as the
	 * window root.
	 */
	private void setParentClipChildrenFalse(View view)
	{
		ViewParent parent = view.getParent();
		if (parent != null)
		{
			if (parent instanceof ViewGroup)
			{
				((ViewGroup) parent).setClipChildren(false);
			}
			if (parent instanceof View)
			{
				setParentClipChildrenFalse((View) parent);
			}
		}
	}
	
	protected static DisplayImageOptions getDisplayImageOptions(Context c)
	{
		// Builds on a clone so the shared default options are left unchanged. A new options object
		// is built on each call, once per contact added or refreshed.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
		b.displayer(new SimpleBitmapDisplayer());
		// A failed load and an empty image URI both show the same contact placeholder.
		b.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		b.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
		return b.build();
	}
}
