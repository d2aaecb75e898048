package com.ixvavel.readnews.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

/**
 * The comment box at the bottom of a page: a text field with the given hint and a send button.
 * Send hands the text to the listener and closes the box; an empty text is refused with a toast.
 */
public class CommentDialog extends DialogFragment {

    public interface CommentSubmitListener {
        void onSubmit(String commentText);
    }

    private String hint;
    private CommentSubmitListener listener;

    public CommentDialog() {
    }

    public CommentDialog(String hint, CommentSubmitListener listener) {
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brought back by the system (a turned screen, a restored process) without the listener
        // its page gave it: closed, rather than offering a send that reaches nobody.
        if (listener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.readnewscomment_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText content = (EditText) dialog.findViewById(R.id.commentdialog_et_content);
        content.setHint(hint);
        TextView send = (TextView) dialog.findViewById(R.id.commentdialog_tv_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (text.isEmpty()) {
                    ToastUtil.show(getActivity(), getString(R.string.comment_empty));
                    return;
                }
                if (listener != null) {
                    listener.onSubmit(text);
                }
                dismiss();
            }
        });
        return dialog;
    }
}
