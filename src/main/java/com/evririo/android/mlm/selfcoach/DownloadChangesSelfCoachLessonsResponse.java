/*
 * Pairs a downloaded batch of SelfCoachLessonWrapper items with a hasMore flag. An unset list is
 * null. An unset flag is false, meaning no further batch is signalled.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.List;

public class DownloadChangesSelfCoachLessonsResponse extends Response {
  private List<SelfCoachLessonWrapper> selfCoachLessons;
  private boolean hasMore;

  public List<SelfCoachLessonWrapper> getSelfCoachLessons() {
    return selfCoachLessons;
  }

  public void setSelfCoachLessons(List<SelfCoachLessonWrapper> selfCoachLessons) {
    this.selfCoachLessons = selfCoachLessons;
  }

  public boolean isHasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }
}
