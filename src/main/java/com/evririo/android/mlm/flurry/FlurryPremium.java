/*
 * Holds the premium-purchase screen event, a timed screen event carrying level and a
 * premium-source parameter.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;

public class FlurryPremium {
	public static class PremiumBuyPremiumScreen extends FlurryScreenEvent {
		public PremiumBuyPremiumScreen( FlurryLevelParam level, FlurryPremiumSourceParam premiumSource ) {
			super( level, premiumSource );
		}
	}
}
