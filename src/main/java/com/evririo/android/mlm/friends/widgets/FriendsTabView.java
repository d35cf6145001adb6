/*
 * A three-option selector (all, team, favourites) built from an inflated layout, where one option
 * view at a time is in the selected state. A click on an option passes a guard that ignores the
 * option already active, then goes to setOption and to the registered callback. setOption records
 * the option in actualStat and updates the selected flag on all three views. The public checkAll,
 * checkTeam and checkFavourites methods use the same setOption but never invoke the callback, so
 * they change the shown option without reporting it.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;

public class FriendsTabView extends LinearLayout {

	private View optionAll;
	private View optionTeam;
	private View optionFavourites;
	
	private OnFriendsOptionsChangeCallback callback;
	
	public enum NotificationOption {
		ALL, FAVOURITES, TEAM
	}
	
	/**
	 * Currently active option. It starts as ALL in init and only setOption changes it; the click
	 * handlers compare against it to skip repeat clicks.
	 */
	private NotificationOption actualStat;
	
	/**
	 * Interface definition for a callback to be invoked when check change callback is fired.
	 */
	public static interface OnFriendsOptionsChangeCallback {
		void onOptionAllChecked();
		void onOptionFavouritesChecked();
		void onOptionTeamChecked();
	}
	
	public FriendsTabView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FriendsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FriendsTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService
    		      (Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.item_friends_bottom_panel, this, true);
    	
    	optionAll = findViewById(R.id.friends_option_all);
    	optionTeam = findViewById(R.id.friends_option_team);
    	optionFavourites = findViewById(R.id.friends_option_favourites);
    	
    	// The visual default and actualStat are set together so the click guards start in step
    	// with what is shown.
    	optionAll.setSelected(true);
    	actualStat = NotificationOption.ALL;
    	
    	optionAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For All the selection changes before the callback runs, so the callback already
				// sees actualStat as ALL.
				if (actualStat != NotificationOption.ALL) {
					setOption(NotificationOption.ALL);
					if (callback != null) {
						callback.onOptionAllChecked();
					}
				}
			}
		});   
    	
    	optionTeam.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike All, the callback fires before setOption here, so during
				// onOptionTeamChecked actualStat still holds the previous option; the favourites
				// handler below uses the same order.
				if (actualStat != NotificationOption.TEAM) {
					if (callback != null) {
						callback.onOptionTeamChecked();
					}
					setOption(NotificationOption.TEAM);
				}
			}
		});
    	
    	optionFavourites.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (actualStat != NotificationOption.FAVOURITES) {
					if (callback != null) {
						callback.onOptionFavouritesChecked();
					}
					setOption(NotificationOption.FAVOURITES);
				}
			}
		});

    }
    
    
    /**
     * Sets callback that during option changed should be fired.
     * @param callback
     * 			it can be null
     */
    public void setOnNotificationOptionsChangeCallback(OnFriendsOptionsChangeCallback callback) {
    	this.callback = callback;
    }
    
    /**
     * Makes "All" filter selected
     */
    public void checkAll() {
    	setOption(NotificationOption.ALL);
    }
    
    /**
     * Makes "Favourites" filter selected
     */
    public void checkFavourites() {
    	setOption(NotificationOption.FAVOURITES);
    }
    
    /**
     * Makes "Team" filter selected
     */
    public void checkTeam() {
    	setOption(NotificationOption.TEAM);    	
    }

    /**
     * Stores the option, sets the matching view selected and clears the other two. FAVOURITES
     * shares the default branch with any other value.
     */
    private void setOption(NotificationOption option) {
		this.actualStat = option;
		
		switch (option) {
		case ALL: 
			optionAll.setSelected(true);
			optionFavourites.setSelected(false);
			optionTeam.setSelected(false);
			break;
		case TEAM: 
			optionAll.setSelected(false);
			optionFavourites.setSelected(false);
			optionTeam.setSelected(true);
			break;
		case FAVOURITES: 
		default: 
			optionAll.setSelected(false);
			optionFavourites.setSelected(true);
			optionTeam.setSelected(false);
			break;
		}
		
	}
}
