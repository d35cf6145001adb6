/*
 * Lets a type hand out one param of type T, which must extend FlurryBaseParam.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public interface FlurrySourceInterface<T extends FlurryBaseParam> {
	public T getSourceParam();
}
