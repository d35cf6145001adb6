/*
 * Carries one downloaded batch of SelfCoachValueWrapper items and a hasMore flag. The list stays
 * null until set, and the flag stays false unless set to true.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;

import java.util.List;

public class DownloadChangesSelfCoachValuesResponse extends Response {
  private List<SelfCoachValueWrapper> selfCoachValues;
  private boolean hasMore;

  public List<SelfCoachValueWrapper> getSelfCoachValues() {
    return selfCoachValues;
  }

  public void setSelfCoachValues(List<SelfCoachValueWrapper> selfCoachValues) {
    this.selfCoachValues = selfCoachValues;
  }

  public boolean isHasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }
}
