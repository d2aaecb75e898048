/*
 * Shows a bottom sheet with three choices: take a photo, pick from the album, or cancel. show
 * builds a second AvatarPopupWindow from the same context and displays that one. This instance
 * acts as its click listener and keeps it in avatarPopup. The host activity window is dimmed while
 * the sheet is open and restored by a dismiss listener. The context must be an Activity, since
 * every window access casts it.
 */
package com.ixvavel.readnews.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.listener.PhotoListeners;

/**
 * 描述:底部上传图像PopWindow
 */

public class AvatarPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    /**
     * The instance actually on screen; show sets it and onClick closes it.
     */
    private AvatarPopupWindow avatarPopup;


    public AvatarPopupWindow(Context mContext) {
        this.context = mContext;
    }
    public void show() {
        avatarPopup = new AvatarPopupWindow(context);
        contentView = View.inflate(context, R.layout.uploadavatar_pop, null);
        avatarPopup.setContentView(contentView); //内容View

        //窗口背景变暗
        WindowManager.LayoutParams lp = ((Activity) context)
                .getWindow().getAttributes();
        lp.alpha = 0.6f;
        // This gravity goes on the activity window's attributes, not on the popup; the popup's own
        // placement comes from showAtLocation below.
        lp.gravity = Gravity.BOTTOM;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
        avatarPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //宽
        avatarPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); //高
        avatarPopup.setFocusable(true);  //焦点
        avatarPopup.setTouchable(true); //是否能触摸
        avatarPopup.setAnimationStyle(R.style.sharepop_anim);//添加动画
        // Anchored to the root of the activity's decor view at the bottom with no offset, so the
        // sheet sits on the screen's bottom edge.
        avatarPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);

        // Must follow the inflate above, because it looks up the three options in contentView.
        bindClicks();


        // Restores full alpha and clears the dim flag when the sheet closes. bindClicks has
        // already set an identical listener, and this one replaces it.
        avatarPopup.setOnDismissListener(new AvatarPopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context)
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    private void bindClicks() {
        TextView tv_takephoto = (TextView) contentView.findViewById(R.id.camerapop_tv_takephoto);
        TextView tv_takefromalbum = (TextView) contentView.findViewById(R.id.camerapop_tv_album);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.camerapop_tv_cancle);

        tv_takephoto.setOnClickListener(this);
        tv_takefromalbum.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        avatarPopup.setOnDismissListener(new AvatarPopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context)
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both photo choices notify the PhotoListeners singleton before closing, so its
            // observers handle the actual capture; cancel only closes the sheet.
            case R.id.camerapop_tv_takephoto: PhotoListeners.getInstance().notifyTakePhoto();  avatarPopup.dismiss(); break;

            case R.id.camerapop_tv_album: PhotoListeners.getInstance().notifyTakeAlbum(); avatarPopup.dismiss(); break;

            case R.id.camerapop_tv_cancle:    avatarPopup.dismiss();  break;
        }

    }
}
