/*
 * Shows a focusable popup that points at an anchor view with an arrow, and places it above or
 * below the anchor depending on the screen space left. attachContent must run before show. It
 * calls computeLocation, which measures the content and stores anchorX, contentWidth and the arrow
 * side and direction. It then wraps the content in a FitPopupWindowLayout that draws the bubble
 * and the arrow. show places the popup at the computed offsets and dims the activity window to 0.7
 * alpha, and onDismiss sets it back to 1.
 */
package com.ixvavel.readnews.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

public class AnchoredPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {


    /**
     * Gap in pixels between the anchor and the popup; at zero the popup touches the anchor's edge.
     */
    private static final int DEFAULT_OFFSET = 0;


    private int arrowOrientation;
    private View anchorView;
    private FitPopupWindowLayout layout;


    private int arrowPosition;
    private int anchorX;

    private int[] location;
    private Activity activity;
    /**
     * Only the sized constructor sets this. computeLocation keeps it when it is positive and
     * otherwise replaces it with the content's measured width.
     */
    private int contentWidth;


    public AnchoredPopupWindow(Activity mActivity) {
        initPopup(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public AnchoredPopupWindow(Activity mActivity, int width, int height) {
        contentWidth = width;
        initPopup(mActivity, width, height);
    }

    private void initPopup(Activity mActivity, int width,
                           int height) {
        activity = mActivity;
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(this);
        setAnimationStyle(R.style.deletepop_anim);
    }

    public void attachContent(View mView, View mAnchor) {
        anchorView = mAnchor;
        location = computeLocation(mAnchor, mView);

        layout = new FitPopupWindowLayout(activity);

        // A fixed popup height is reduced by ARROW_HEIGHT so the content and the arrow band fit
        // together. Negative values are the WRAP_CONTENT or MATCH_PARENT flags and pass through
        // unchanged.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getHeight() < 0 ? getHeight() : getHeight() - FitPopupWindowLayout.ARROW_HEIGHT
        );

        // Keeps the bottom ARROW_HEIGHT band free, which is where FitPopupWindowLayout draws the
        // arrow before any flipping.
        params.bottomMargin = FitPopupWindowLayout.ARROW_HEIGHT;

        mView.setLayoutParams(params);
        // The arrow side (left/right) and direction (top/bottom) come from computeLocation, so
        // this call must follow it; getAnchorX may rewrite anchorX here.
        layout.setArrowPosition(getArrowPosition(), getArrowOrientation(), getAnchorX());
        layout.addView(mView);
        setContentView(layout);
    }


    public void show() {
        showAtLocation(anchorView, Gravity.TOP | Gravity.END, location[0], location[1]);
        update();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the whole activity window behind the popup; onDismiss undoes this.
        lp.alpha = 0.7f;
        window.setAttributes(lp);
    }

    protected int[] computeLocation(View mAnchor, View mView) {
        int[] result = new int[2];

        int[] anchorPos = new int[2];
        mAnchor.getLocationOnScreen(anchorPos);

        int anchorHeight = mAnchor.getHeight();
        anchorX = anchorPos[0];
        int anchorY = anchorPos[1];
        int screenHeight = NineShowApplication.getScreenHeight(mAnchor.getContext());
        int screenWidth = NineShowApplication.getScreenWidth(mAnchor.getContext());
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = mView.getMeasuredHeight();
        contentWidth = contentWidth > 0 ? contentWidth : mView.getMeasuredWidth();
        // True when less than half the screen lies below the anchor. For example, on a 2000-pixel
        // screen an anchor at y 1200 with height 100 leaves 700 below, so the popup goes above.
        boolean inverted = screenHeight - anchorY - anchorHeight < (screenHeight / 2);

        // Centres the popup with equal margins on both sides, so the offset gives the same spot
        // whichever horizontal edge the END gravity in show measures from.
        int xPos = (screenWidth - contentWidth) / 2;

        // An anchor that starts left of half the popup width gets a left-side arrow; otherwise it
        // gets a right-side one.
        setArrowPosition((anchorX < (contentWidth / 2)) ? FitPopupWindowLayout.POSITION_LEFT : FitPopupWindowLayout.POSITION_RIGHT);

        setArrowOrientation(inverted ? FitPopupWindowLayout.POSITION_TOP : FitPopupWindowLayout.POSITION_BOTTOM);

        // Above the anchor, the popup's top sits its own height plus the arrow band above the
        // anchor's top. Below the anchor, the popup's top starts at the anchor's bottom edge.
        int yPos = inverted ? (anchorY - popupHeight - DEFAULT_OFFSET - FitPopupWindowLayout.ARROW_HEIGHT) : (anchorY + DEFAULT_OFFSET + anchorHeight);

        result[0] = xPos;
        result[1] = yPos;

        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity
                .getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * With a right-side arrow the layout is mirrored horizontally, so the offset is converted to a
     * distance from the right. For example, contentWidth 1000, anchorX 700 and an anchor width of
     * 60 give 1000 - 700 - 60 + 50 = 290, stored back into anchorX.
     */
    public int getAnchorX() {
        if (anchorX > contentWidth / 2) {
            anchorX = contentWidth - anchorX - anchorView.getWidth() + FitPopupWindowLayout.ARROW_WIDTH;
        }

        return anchorX;
    }

    private int getArrowPosition() {
        return arrowPosition;
    }

    private void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
    }

    private int getArrowOrientation() {
        return arrowOrientation;
    }

    private void setArrowOrientation(int arrowOrientation) {
        this.arrowOrientation = arrowOrientation;
    }
}
