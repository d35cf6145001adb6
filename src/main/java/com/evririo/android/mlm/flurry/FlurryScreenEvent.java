/*
 * Base class for timed analytics screen events. It marks every subclass as timed and notes the
 * time when send returns. endScreen then closes the event by name through FlurryAgent and logs the
 * elapsed milliseconds.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;
import com.flurry.android.FlurryAgent;

public abstract class FlurryScreenEvent extends FlurryBaseEvent {

	public FlurryScreenEvent( FlurryBaseParam... params ) {
		super( params );
	}

	/**
	 * Stays zero until send runs, so calling endScreen first logs a time measured from the epoch.
	 */
	private long startTime;

	@Override
	protected final boolean isTimed() {
		return true;
	}

	@Override
	public void send() {
		super.send();
		startTime = System.currentTimeMillis();
	}
	
	public void endScreen() {
		// When the flag is off, endScreen returns before endTimedEvent is reached.
		boolean flurryEnabled = MLMApplication.getContext().getResources().getBoolean( R.bool.flurryEnabled );
		if ( !flurryEnabled ) {
			Logger.i( "FLURRY :: FLURRY is disabled :: ignoring ending event " + getEventName() );
			return;
		}
		long timeDelta = System.currentTimeMillis() - startTime;
		Logger.i( "FLURRY :: ending timed event :: " + getEventName() + " time in ms = " + timeDelta );
		FlurryAgent.endTimedEvent( getEventName() );
	}

}
