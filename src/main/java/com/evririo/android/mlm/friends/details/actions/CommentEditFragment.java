/*
 * Edits one comment's text and returns the outcome to the launching screen as an activity result.
 * The comment comes from the arguments, or from saved state as a fallback, and its text fills the
 * editor in onActivityCreated. OK either cancels on blank input or writes the new text into the
 * comment and sends it through EditCommentTask. Success finishes with RESULT_OK; cancel, back and
 * blank input finish with RESULT_CANCELED.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceEditText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.EditCommentResponse;
import com.evririo.android.mlm.friends.network.EditCommentTaskAbstract;

import java.util.HashMap;

public class CommentEditFragment extends BaseFragment {


    public static final String EDIT_COMMENT_KEY = "editCommentKey";

    TypefaceEditText comment;

    private Comment originalComment;

    public static CommentEditFragment newInstance(Comment comment) {
        CommentEditFragment f = new CommentEditFragment();
        f.setArguments(createArguments(comment));
        return f;
    }

    public static Bundle createArguments(Comment comment) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EDIT_COMMENT_KEY, comment);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the instance only when not nested, since nested fragments cannot be retained.
        setRetainInstance(getParentFragment() == null);
        if(getArguments() != null) {
            originalComment = (Comment) this.getSerializable(EDIT_COMMENT_KEY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_event_edit_comment, container, false);
        comment = (TypefaceEditText) view.findViewById(R.id.comment);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkAction(view);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelAction(view);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are the first source and saved state is only the fallback. If neither
        // holds a comment, the activity closes, because there is nothing to edit.
        if(originalComment == null && savedInstanceState != null) {
            originalComment = (Comment) savedInstanceState.getSerializable(EDIT_COMMENT_KEY);
        }


        if(originalComment != null) {
            comment.setText(originalComment.getComment());
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Saves the comment, including any text already written into it by onOkAction, so the
            // fallback in onActivityCreated can restore it.
            outState.putSerializable(EDIT_COMMENT_KEY, originalComment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onOkAction(View view) {
        // Disabling the button stops a second tap from starting another request. It is not
        // re-enabled if the request fails.
        view.setEnabled(false);
        Editable editable = comment.getText();
        String text = null;
        if(editable != null) {
            text = comment.getText().toString();
        }

        // a blank comment is treated as a cancel
        if(text == null || text.trim().isEmpty()) {
           getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            // The comment object is changed before the server confirms the edit, and
            // startCommentEdit reads the new text from it.
            originalComment.setComment(text);
            startCommentEdit();
        }
    }

    private void startCommentEdit() {
        HashMap<String, String> parameters = new HashMap<>();
        // Sends the id as a string under "commentId" and the new text under "comment".
        parameters.put("commentId", String.valueOf(originalComment.getCommentId()));
        parameters.put("comment", originalComment.getComment());

        EditCommentTask editCommentTask = new EditCommentTask(getActivity());
        editCommentTask.execute(parameters);
    }

    public void onCancelAction(View view) {
        view.setEnabled(false);
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * An inner class, so onSuccess can reach this fragment's state and activity.
     */
    public class EditCommentTask extends EditCommentTaskAbstract {

        public EditCommentTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(EditCommentResponse result) {
            Logger.i("=======SUCCESS=========");
            // The isAdded check skips a response that arrives after the fragment has left its
            // activity, when getActivity would no longer point to a live host. The "OK" extra is
            // not read by the calling dialog, which checks only the result code.
            if(CommentEditFragment.this.isAdded()) { Logger.i("=======SUCCESS 2=========");
                Intent i = new Intent();
                i.putExtra("OK", true);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        }
    }
}
