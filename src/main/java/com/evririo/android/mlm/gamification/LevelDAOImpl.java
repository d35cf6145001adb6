/*
 * Concrete LevelDAO that adds nothing; its package-private constructor only forwards the context.
 */
package com.evririo.android.mlm.gamification;

import android.content.Context;

public class LevelDAOImpl extends LevelDAO {

    LevelDAOImpl(Context context) {
        super(context);
    }

}
