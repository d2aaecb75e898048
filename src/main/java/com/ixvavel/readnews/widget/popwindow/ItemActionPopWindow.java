/*
 * Shows a popup beside a list item where the user toggles up to three reasons and can commit them.
 * One inflated layout is reused for every showing, and an AnchoredPopupWindow created on first use
 * places it. Each click toggles or commits, informs the listener, closes the popup and then
 * updates the commit button. On commit the listener receives the selected reason texts joined by
 * commas.
 */
package com.ixvavel.readnews.widget.popwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ItemActionPopWindow implements View.OnClickListener {


    private OnActionClickListener listener;

    public interface OnActionClickListener {
        void onClick(String reasons);
    }

    private Activity activity;
    private AnchoredPopupWindow popupWindow;
    private View contentView;
    private TextView reasonView1, reasonView2, reasonView3;
    private TextView commitButton;
    /**
     * Toggle states carry over between showings, because the popup and its views are reused.
     */
    private boolean reason1Selected, reason2Selected, reason3Selected;

    public ItemActionPopWindow(Activity mActivity) {
        activity = mActivity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.readnewsdelete_popupwindow, null);

        reasonView1 = (TextView) contentView.findViewById(R.id.tv_reason1);
        reasonView2 = (TextView) contentView.findViewById(R.id.tv_reason2);
        reasonView3 = (TextView) contentView.findViewById(R.id.tv_reason3);
        commitButton = (TextView) contentView.findViewById(R.id.btn_commit);

        reasonView1.setOnClickListener(this);
        reasonView2.setOnClickListener(this);
        reasonView3.setOnClickListener(this);

    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public View showAt(View mView) {
        if (popupWindow == null) {
            // The width is the screen width minus 20dp; the window is created once and reused for
            // later anchors.
            popupWindow = new AnchoredPopupWindow(activity, NineShowApplication.getScreenWidth(activity) - DensityUtil.dp2px(20), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Recomputes the position and the arrow for the new anchor on every showing.
        popupWindow.attachContent(contentView, mView);
        popupWindow.show();
        return contentView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reason1:
                reason1Selected = !reason1Selected;
                reasonView1.setSelected(reason1Selected);
                if (listener != null) {
                    // A toggle reports an empty string, which keeps it apart from a commit, where
                    // the reasons text is passed.
                    listener.onClick("");
                }
                break;
            case R.id.tv_reason2:
                reason2Selected = !reason2Selected;
                reasonView2.setSelected(reason2Selected);
                if (listener != null) {
                    listener.onClick("");
                }
                break;
            case R.id.tv_reason3:
                reason3Selected = !reason3Selected;
                reasonView3.setSelected(reason3Selected);
                if (listener != null) {
                    listener.onClick("");
                }
                break;
            case R.id.btn_commit:
                if (listener != null) {
                    listener.onClick(getSelectedReasons());
                }
                break;
        }
        // Every handled click, whether a toggle or a commit, closes the popup.
        popupWindow.dismiss();
        // With no reason selected, the commit button loses its listener and shows the default
        // label. With any reason selected, it becomes a confirm button handled here. Until the
        // first click it has no listener at all.
        if (!reason1Selected && !reason2Selected && !reason3Selected) {
            commitButton.setOnClickListener(null);
            commitButton.setText("不感兴趣");
        } else {
            commitButton.setOnClickListener(this);
            commitButton.setText("确定");
        }
    }

    /**
     * Joins the selected texts in order 1, 2, 3, each followed by a comma, then drops the last
     * comma. For example, reasons 1 and 3 reading A and C give "A,C".
     */
    public String getSelectedReasons() {
        String reason = "";
        if (reason1Selected) {
            reason += reasonView1.getText().toString() + ",";
        }
        if (reason2Selected) {
            reason += reasonView2.getText().toString() + ",";
        }
        if (reason3Selected) {
            reason += reasonView3.getText().toString() + ",";
        }
        return reason.substring(0, reason.length() - 1);
    }


}
