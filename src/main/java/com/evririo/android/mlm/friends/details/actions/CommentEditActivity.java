/*
 * Hosts CommentEditFragment in a back-navigable screen. newIntent stores the fragment's own
 * argument bundle as extras, so onCreate can read the comment back under the same key and build
 * the fragment.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

public class CommentEditActivity extends BaseFragmentBackActivity {

  public static final Intent newIntent(Comment comment, Context context) {
    Bundle args = CommentEditFragment.createArguments(comment);
    Intent i = new Intent(context, CommentEditActivity.class);
    i.putExtras(args);
    return i;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Adds the fragment only on first creation, because the fragment manager restores it after
    // recreation. Without the comment extra the frame stays empty.
    if (savedInstanceState == null) {
      if (getIntent().hasExtra(CommentEditFragment.EDIT_COMMENT_KEY)) {
        Comment comment = (Comment) getIntent().getExtras().get(CommentEditFragment
                .EDIT_COMMENT_KEY);
        CommentEditFragment f = CommentEditFragment.newInstance(comment);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
      }
    }

  }

  @Override
  protected void onBackAction() {
    // Finishing without setResult leaves the default RESULT_CANCELED, which makes the calling
    // dialog dismiss.
    finish();
  }
}
