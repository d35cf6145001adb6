/*
 * Holds one downloaded batch of SelfCoachCategoryWrapper items and a hasMore flag. The list is
 * null until assigned. The flag defaults to false when the response leaves it unset.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;

import java.util.List;

public class DownloadChangesSelfCoachCategoriesResponse extends Response {
  private List<SelfCoachCategoryWrapper> selfCoachCategories;
  private boolean hasMore;

  public boolean isHasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public List<SelfCoachCategoryWrapper> getSelfCoachCategories() {
    return selfCoachCategories;
  }

  public void setSelfCoachCategories(
      List<SelfCoachCategoryWrapper> selfCoachCategories) {
    this.selfCoachCategories = selfCoachCategories;
  }
}
