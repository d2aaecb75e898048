/*
 * Shows a bottom sheet that shares one fixed web page through the Umeng share SDK to the WEIXIN,
 * WEIXIN_CIRCLE, QQ and QZONE targets. show2 creates a second SharePopupWindow and displays it
 * with the inflated layout. It then wires the four icons and a close text to this instance and
 * builds the share media. Every click, share or close, dismisses the shown sheet. The SDK
 * callbacks report result, error and cancel as toasts.
 */
package com.ixvavel.readnews.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 描述:友盟第三方分享popwindow
 */

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private UMWeb webMedia;
    private UMShareListener shareListener;
    private View contentView;
    /**
     * The instance on screen; show2 sets it and onClick closes it.
     */
    private SharePopupWindow sharePopup;

    public SharePopupWindow(Context mContext) {
        this.context = mContext;
    }


    public void show2() {
        sharePopup = new SharePopupWindow(context);
        contentView = View.inflate(context, R.layout.readnewsshare_pop, null);
        sharePopup.setContentView(contentView); //内容View
        sharePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //宽
        sharePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); //高
        sharePopup.setFocusable(true);  //焦点
        sharePopup.setTouchable(true); //是否能触摸
        sharePopup.setAnimationStyle(R.style.sharepop_anim);//添加动画
        // Anchored at the bottom of the activity's decor root; the context must be an Activity for
        // this cast.
        sharePopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);

        // Runs after the layout is set, because it looks the views up in contentView.
        bindClicks();

        prepareMedia();
    }


    private void bindClicks() {
        ImageView iv_shareweixin = (ImageView) contentView.findViewById(R.id.pop_iv_shareweixin);
        ImageView iv_shareweixincircle = (ImageView) contentView.findViewById(R.id.pop_iv_shareweixincircle);
        ImageView iv_shareqq = (ImageView) contentView.findViewById(R.id.pop_iv_shareqq);
        ImageView iv_shareqqzone = (ImageView) contentView.findViewById(R.id.pop_iv_shareqqzone);
        TextView tv_dismiss = (TextView) contentView.findViewById(R.id.pop_tv_sharedismiss);

        iv_shareweixin.setOnClickListener(this);
        iv_shareweixincircle.setOnClickListener(this);
        iv_shareqq.setOnClickListener(this);
        iv_shareqqzone.setOnClickListener(this);
        tv_dismiss.setOnClickListener(this);
    }

    private void prepareMedia() {
        // The toasts go through the application context held by NineShowApplication rather than
        // the popup's context.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(NineShowApplication.appContext, "分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(NineShowApplication.appContext, " 分享失败啦，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(NineShowApplication.appContext, "分享取消了", Toast.LENGTH_SHORT).show();
            }
        };

        // The link, title, thumbnail and description are fixed here and do not depend on the
        // caller; the description differs from the title.
        UMImage umImage = new UMImage(context, R.drawable.umeng_socialize_wechat);
        webMedia = new UMWeb("https://share.example/article");
        webMedia.setTitle("示例公众号");
        webMedia.setThumb(umImage);
        webMedia.setDescription("友盟分享测试");



    }


    @Override
    public void onClick(View v) {
        // Each target builds a fresh ShareAction with the same media and listener; the close text
        // has no case.
        switch (v.getId()) {
            case R.id.pop_iv_shareweixin: new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(webMedia).setCallback(shareListener).share(); break;

            case R.id.pop_iv_shareweixincircle: new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webMedia).setCallback(shareListener).share(); break;

            case R.id.pop_iv_shareqq: new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withMedia(webMedia).setCallback(shareListener).share(); break;

            case R.id.pop_iv_shareqqzone: new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withMedia(webMedia).setCallback(shareListener).share(); break;
        }
        // Closes the sheet after any click, so it is already closed by the time the SDK reports
        // the share's outcome.
        sharePopup.dismiss();
    }






}
