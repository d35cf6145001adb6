/*
 * Adds derived accessors to BadgeParameter: it maps the stored parameter code to a
 * BadgeParameterMetadata constant and assigns an entity unique key on first need.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class BadgeParameterWrapper extends BadgeParameter implements Serializable {

  private static final long serialVersionUID = 1223130203L;

  public BadgeParameterWrapper() {
    super();
  }

  public BadgeParameterMetadata getParameterMetadata() {
    // Enum.valueOf throws IllegalArgumentException when the code names no constant, and
    // NullPointerException when the code is null.
    return BadgeParameterMetadata.valueOf(getParameterCode());
  }

  public long getParameterValueSafe() {
    return SafeUtil.safeLong(super.getParameterValue());
  }

  public void createEntityUniqueKeyIfNull(Context appContext) {
    // An empty key counts as missing too, and an existing non-empty key is never replaced.
    if ((getEntityUniqueKey() == null) || (getEntityUniqueKey().equals(""))) {
      setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(appContext));
    }
  }

}
