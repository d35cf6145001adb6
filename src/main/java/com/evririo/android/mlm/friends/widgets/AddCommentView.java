/*
 * Shows a comment input whose send button is visible only while the field holds text. init
 * inflates the layout, hides the button, and installs a text watcher that calls handleChangeText
 * on every edit to toggle the button. A click on the button passes the current text to the
 * registered listener. block and enable switch both controls together, while a send is in progress
 * or after it ends.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.library.widget.TypefaceEditText;
import com.evririo.android.mlm.R;

public class AddCommentView extends LinearLayout {

   private TypefaceEditText commentField;

   private TypefaceButton addComment;

   private OnCommentAddActionListener listener;

   public AddCommentView(Context context) {
      super(context);

      init(context, null, 0);
   }

   public AddCommentView(Context context, AttributeSet attrs) {
      super(context, attrs);

      init(context, attrs, 0);
   }

   public AddCommentView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      init(context, attrs, defStyle);
   }

   public void setOnCommentAddActionListener(OnCommentAddActionListener listener) {
      this.listener = listener;
   }

   public void clearField() {
      commentField.setText("");
   }

   /**
    * Disables the field and the button together, so no new text or second send can happen until
    * enable is called.
    */
   public void block() {
      addComment.setEnabled(false);
      commentField.setEnabled(false);
   }

   public void enable() {
      addComment.setEnabled(true);
      commentField.setEnabled(true);
   }

   private void init(Context context, AttributeSet attrs, int defStyle) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.item_custom_friends_add_comment, this, true);

      commentField = (TypefaceEditText) findViewById(R.id.comment_field);
      addComment = (TypefaceButton) findViewById(R.id.add_comment_btn);

      // The field starts empty, so the button starts hidden. The first non-empty edit makes it
      // visible through handleChangeText.
      addComment.setVisibility(GONE);

      // Listener
      commentField.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleChangeText();
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });

      addComment.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Both checks are needed. With no listener the click is ignored, and empty text is
            // never sent, even if the button became visible by some other route.
            if (listener != null && isAnyText()) {
               listener.onAddCommentAction(getText());
            }
         }
      });
   }

   /**
    * Empty means an empty string, so whitespace-only text such as "  " counts as text and can be
    * sent.
    */
   public boolean isAnyText() {
      return commentField.getText() != null && !commentField.getText().toString().equals("");
   }

   public String getText() {
      return commentField.getText().toString();
   }

   /**
    * Checks the button's own visibility, so ancestor visibility and window attachment do not
    * affect the toggle.
    */
   private void handleChangeText() {
      if (isAnyText()) {
         if (addComment.getVisibility() != VISIBLE) {
            addComment.setVisibility(VISIBLE);
         }
      } else {
         if (addComment.getVisibility() != GONE) {
            addComment.setVisibility(GONE);
         }
      }
   }

   public interface OnCommentAddActionListener {

      void onAddCommentAction(String text);
   }


}
