/*
 * Shows a full-screen menu of actions for one comment and reports the outcome to a host listener.
 * The comment and a mode travel in the arguments bundle, and onCreate restores them. In OWNER mode
 * only delete is offered. Edit starts CommentEditActivity for a result, which comes back through
 * onActivityResult. Delete runs a DeleteCommentTask whose success callback notifies the listener.
 * The listener is resolved in onAttach from the activity or the target fragment and cleared in
 * onDetach, and the dialog dismisses itself once the listener has been told.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFullScreenDialogFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.DeleteCommentResponse;
import com.evririo.android.mlm.friends.network.DeleteCommentTaskAbstract;

import java.util.HashMap;

public class CommentActionDialogFragment extends BaseFullScreenDialogFragment {

  /**
   * OWNER hides the edit button so only delete is available, while USER shows both actions.
   */
  public enum Mode {
    USER,
    OWNER;
  }

  /**
   * The mode is stored as the enum's name string, and onCreate falls back to USER when the key is
   * absent.
   */
  public static final String MODE_KEY = "editCommentMode";
  public static final String EDITED_COMMENT_KEY = "editedComment";

  private Mode actualMode = Mode.USER;

  private Comment comment;

  /**
   * Marks the edit launch so onActivityResult can tell its result apart from any other request.
   */
  private static final int REQUEST_CODE_EDIT = 403;

  TypefaceButton editCommentBtn;
  TypefaceButton deleteComment;

  /**
   * Set in onAttach and nulled in onDetach, so every callback site checks it for null before use.
   */
  private OnCommentActionListener listener;


  public static CommentActionDialogFragment newInstance(Comment editComment, Mode mode) {
    CommentActionDialogFragment f = new CommentActionDialogFragment();
    f.setArguments(createArguments(editComment, mode));

    return f;
  }

  public static Bundle createArguments(Comment editComment, Mode mode) {
    Bundle argument = new Bundle();
    argument.putSerializable(EDITED_COMMENT_KEY, editComment);
    argument.putString(MODE_KEY, mode.name());
    return argument;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retains the instance only when this is not nested in a parent fragment, since Android
    // refuses to retain nested fragments.
    setRetainInstance(getParentFragment() == null);

    // Assumes the arguments were built by createArguments; a fragment created without arguments
    // fails here.
    comment = (Comment) getArguments().getSerializable(EDITED_COMMENT_KEY);

    String modeName = getArguments().getString(MODE_KEY, Mode.USER.name());
    // Mode.valueOf throws on an unknown name, but createArguments always writes mode.name(), so
    // the round trip matches.
    actualMode = Mode.valueOf(modeName);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_friends_event_comment_actions, container, false);
    editCommentBtn = (TypefaceButton) v.findViewById(R.id.edit_comment);
    deleteComment = (TypefaceButton) v.findViewById(R.id.delete_comment);

    if (actualMode == Mode.OWNER) {
      editCommentBtn.setVisibility(View.GONE);
    } else {
      editCommentBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          editComment();
        }
      });
    }

    deleteComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deleteComment();
      }
    });

    // tapping outside the action buttons closes the dialog
    v.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    return v;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Logger.w("@@@@@ACTIVITY INSTANCER OF ON COMMMENT ACTION LISTENER " + activity.getClass().getSimpleName() + " test: " + (activity instanceof OnCommentActionListener));
    try {
      // The activity wins when it implements the interface; otherwise the caller must have set a
      // target fragment that does, or the listener stays null and edit and delete results are not
      // reported.
      if (activity instanceof OnCommentActionListener) {
        this.listener = (OnCommentActionListener) activity;
      } else {
        this.listener = (OnCommentActionListener) getTargetFragment();
      }
    } catch (ClassCastException e) {
      Logger.w("Can not cast Target fragment to OnCommentActionListener ", e);
      e.printStackTrace();
    } catch (NullPointerException e) {
      Logger.w("Target fragment can not be null !", e);
      e.printStackTrace();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropping the reference stops a late network callback from reaching a host that is gone.
    listener = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.i("===ON ACTIVITY RESULT 1: " + requestCode + " resultCode : " + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
    Logger.i("===ON ACTIVITY RESULT : " + requestCode + " resultCode : " + resultCode);
    boolean resultOk = resultCode == Activity.RESULT_OK;
    boolean requestEdit = requestCode == REQUEST_CODE_EDIT;
    // Any non-OK result dismisses the dialog. An OK edit result with a listener notifies the
    // listener and dismisses. An OK result with another request code, or with no listener, leaves
    // the dialog open.
    if (resultOk) {
      if(requestEdit && this.listener != null) {
        listener.onEditComment();
        dismiss();
      }
    } else {
      dismiss();
    }
  }

  @Override
  protected void onCreatedFullScreenDialog(Dialog dialog, Bundle savedInstanceState) {
    super.onCreatedFullScreenDialog(dialog, savedInstanceState);
    dialog.setCanceledOnTouchOutside(true);
  }

  /**
   * Does nothing when the comment or its id is missing. The dialog stays open until the task
   * reports success.
   */
  private void deleteComment() {
    Logger.i("DELETE COMMENT : " + comment);
    if (comment != null && comment.getCommentId() != null) {
      Logger.i("DELETE COMMEN ACTION " + comment.getCommentId());
      HashMap<String, String> parameters = new HashMap<>();
      parameters.put("commentId", String.valueOf(comment.getCommentId()));

      DeleteCommentTask deleteCommentTask = new DeleteCommentTask(getActivity());
      deleteCommentTask.execute(parameters);
    }

  }

  private void editComment() {
    Intent i = CommentEditActivity.newIntent(comment, getActivity());
    // Started from the fragment rather than the activity, so the result is delivered to this
    // fragment's onActivityResult with REQUEST_CODE_EDIT.
    startActivityForResult(i, REQUEST_CODE_EDIT);
  }


  /**
   * An inner, non-static class, so onSuccess can reach this dialog's listener and comment.
   */
  public class DeleteCommentTask extends DeleteCommentTaskAbstract {

    public DeleteCommentTask(FragmentActivity activity) {
      super(activity);
    }

    @Override
    public void onSuccess(DeleteCommentResponse result) {
      Logger.i("COMMENT IS DELETED SUCCESS " + String.valueOf(CommentActionDialogFragment.this.listener));
      // When the response arrives after the dialog was removed or detached, nothing is reported
      // and nothing is dismissed.
      if (CommentActionDialogFragment.this.isAdded() && CommentActionDialogFragment.this.listener != null) {
        CommentActionDialogFragment.this.listener.onDeleteComment(CommentActionDialogFragment.this.comment);
        CommentActionDialogFragment.this.dismiss();
      }

    }
  }


  public interface OnCommentActionListener {
    void onEditComment();

    void onDeleteComment(Comment deletedComment);
  }
}
