/*
 * Extends Badge with a fluent Builder, lazy assignment of the entity unique key, and lookup of the
 * BadgesCode constant. Builder setters only record values. build() then passes them in a fixed
 * order to the nine-argument constructor, which forwards them unchanged to Badge.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class BadgeWrapper extends Badge implements Serializable {

  private static final long serialVersionUID = -991315718L;

  public BadgeWrapper() {}

  public BadgeWrapper(String badgeCode, String name, String description, String badgeIconName,
      String badgeType, Long parameterThreshold, Long localParameterId, Boolean completed,
      Integer sortOrder) {
    super(badgeCode, name, description, badgeIconName, badgeType, parameterThreshold,
        localParameterId, completed, sortOrder);
  }

  /**
   * Generates a key only when the current key is null or empty, so repeated calls keep the first
   * key.
   */
  public void createEntityUniqueKeyIfNull(Context appContext) {
    if ((getEntityUniqueKey() == null) || (getEntityUniqueKey().equals(""))) {
      setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(appContext));
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  public BadgesCode getBadgeCodeMetadata() {
    // Throws IllegalArgumentException if the badge code matches no BadgesCode name, and
    // NullPointerException if the code is null.
    return BadgesCode.valueOf(getBadgeCode());
  }

  /**
   * Threshold, local parameter id and sort order are primitives, so any left unset reach the Badge
   * constructor as 0 rather than null. completed stays null unless one of its setters is called.
   */
  public static class Builder implements com.evririo.android.library.app.Builder<BadgeWrapper> {
    private String badgeCode;
    private String name;
    private String description;
    private String image;
    private String badgeType;
    private long parameterTreshold;
    private long localParameterId;
    private Boolean completed;
    private int sortOrder;

    public Builder badgeCode(String badgeCode) {
      this.badgeCode = badgeCode;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    /**
     * This value becomes the constructor's badgeIconName argument.
     */
    public Builder image(String image) {
      this.image = image;
      return this;
    }

    public Builder completed(Boolean completed) {
      this.completed = completed;
      return this;
    }

    /**
     * This value becomes the constructor's badgeType argument.
     */
    public Builder type(String badgeType) {
      this.badgeType = badgeType;
      return this;
    }

    public Builder parameterTreshold(long parameterTreshold) {
      this.parameterTreshold = parameterTreshold;
      return this;
    }

    public Builder localParameterId(long localParameterId) {
      this.localParameterId = localParameterId;
      return this;
    }

    public Builder sortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
      return this;
    }

    /**
     * Maps 1 to true and any other value, such as 0 or 2, to false. A null argument throws
     * NullPointerException when it is unboxed for the comparison.
     */
    public Builder completed(Integer intValue) {
      if (intValue == 1) {
        this.completed = true;
      } else {
        this.completed = false;
      }
      return this;
    }

    @Override
    public BadgeWrapper build() {
      // The primitive long and int fields are boxed into the Long and Integer constructor
      // parameters.
      return new BadgeWrapper(badgeCode, name, description, image, badgeType, parameterTreshold,
          localParameterId, completed, sortOrder);

    }

  }

  public long getParameterThresholdSafe() {
    return SafeUtil.safeLong(super.getParameterThreshold());
  }

}
