/*
 * Shows a bottom sheet that shares a web page, with the caller's title, link and thumbnail,
 * through the Umeng share SDK. The targets are WEIXIN, WEIXIN_CIRCLE, QQ and QZONE, plus a report
 * entry and a close button. show builds a second SharePopWindow from the same arguments and
 * displays that one. This instance binds the clicks, builds the share media and handles every
 * click. The share listener turns the SDK's result, error and cancel callbacks into toasts, and
 * the context must be an Activity because window access and ShareAction cast it.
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

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 描述: 显示分享的popWindow
 */

public class SharePopWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private UMWeb webMedia;
    private UMShareListener shareListener;
    private UMImage thumbImage;
    private String url;
    private String thumbUrl;
    private String title;
    private View contentView;
    /**
     * The instance actually on screen; onClick dismisses this one.
     */
    private SharePopWindow sharePopup;

    public SharePopWindow(Context mContext, String mTitle, String mUrl, String mThumbUrl) {
        this.context = mContext;
        this.title = mTitle;
        this.url = mUrl;
        this.thumbUrl = mThumbUrl;
    }


    public void show() {
        sharePopup = new SharePopWindow(context, title, url, thumbUrl);
        contentView = View.inflate(context, R.layout.sharelistvideo_pop, null);
        sharePopup.setContentView(contentView); //内容View
        sharePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //宽
        sharePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); //高
        sharePopup.setFocusable(true);  //焦点
        sharePopup.setTouchable(true); //是否能触摸
        sharePopup.setAnimationStyle(R.style.sharepop_anim);//添加动画
        // Anchored at the bottom of the activity's decor root with no offset.
        sharePopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);

        // Click wiring and media setup both follow showing; webMedia and shareListener must exist
        // before onClick passes them to ShareAction.
        bindClicks();

        prepareMedia();
    }


    private void bindClicks() {

        // Each share target has a row, an icon and a text, and all three are wired so a tap
        // anywhere on the row shares.
        LinearLayout linshareWeiXin = (LinearLayout) contentView.findViewById(R.id.poplistvideo_lin_shareweixin);
        ImageView ivShareWeiXin = (ImageView) contentView.findViewById(R.id.poplistvideo_iv_shareweixin);
        TextView tvShareWeiXin = (TextView) contentView.findViewById(R.id.poplistvideo_tv_shareweixin);
        linshareWeiXin.setOnClickListener(this);
        ivShareWeiXin.setOnClickListener(this);
        tvShareWeiXin.setOnClickListener(this);

        LinearLayout linshareWeiXinCircle = (LinearLayout) contentView.findViewById(R.id.poplistvideo_lin_shareweixincircle);
        ImageView ivShareWeiXinCircle = (ImageView) contentView.findViewById(R.id.poplistvideo_iv_shareweixincircle);
        TextView tvShareWeiXinCircle = (TextView) contentView.findViewById(R.id.poplistvideo_tv_shareweixincircle);
        linshareWeiXinCircle.setOnClickListener(this);
        ivShareWeiXinCircle.setOnClickListener(this);
        tvShareWeiXinCircle.setOnClickListener(this);

        LinearLayout linshareQQ = (LinearLayout) contentView.findViewById(R.id.poplistvideo_lin_shareqq);
        ImageView ivShareQQ = (ImageView) contentView.findViewById(R.id.poplistvideo_iv_shareqq);
        TextView tvShareQQ = (TextView) contentView.findViewById(R.id.poplistvideo_tv_shareqq);
        linshareQQ.setOnClickListener(this);
        ivShareQQ.setOnClickListener(this);
        tvShareQQ.setOnClickListener(this);

        LinearLayout linshareQQZone = (LinearLayout) contentView.findViewById(R.id.poplistvideo_lin_shareqqzone);
        ImageView ivShareQQZone = (ImageView) contentView.findViewById(R.id.poplistvideo_iv_shareqqzone);
        TextView tvShareQQZone = (TextView) contentView.findViewById(R.id.poplistvideo_tv_shareqqzone);
        linshareQQZone.setOnClickListener(this);
        ivShareQQZone.setOnClickListener(this);
        tvShareQQZone.setOnClickListener(this);

        LinearLayout linShareReport = (LinearLayout) contentView.findViewById(R.id.poplistvideo_lin_sharereport);
        ImageView ivShareReport = (ImageView) contentView.findViewById(R.id.poplistvideo_iv_sharereport);
        TextView tvShareReport = (TextView) contentView.findViewById(R.id.poplistvideo_tv_sharereport);
        linShareReport.setOnClickListener(this);
        ivShareReport.setOnClickListener(this);
        tvShareReport.setOnClickListener(this);

        // The close button has no case in onClick; it only reaches the dismiss that follows the
        // switch.
        TextView tvDismiss = (TextView) contentView.findViewById(R.id.poplistvideo_tv_sharedismiss);
        tvDismiss.setOnClickListener(this);
    }

    private void prepareMedia() {
        // The literal "noimg" marks a missing thumbnail and selects the bundled logo; any other
        // value is handed to UMImage as an image address.
        if (thumbUrl.equals("noimg")) {
            thumbImage = new UMImage(context, R.drawable.news_logo);
        } else {
            thumbImage = new UMImage(context,thumbUrl);
        }
        // onStart does nothing; the other three callbacks show a toast using the popup's context.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.show(context, "分享成功啦");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.show(context, "分享失败啦，请重试");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show(context, "分享取消啦");
            }
        };

        // The title is used as the description as well.
        webMedia = new UMWeb(url);
        webMedia.setTitle(title);
        webMedia.setThumb(thumbImage);
        webMedia.setDescription(title);
    }


    @Override
    public void onClick(View v) {
        // The row, icon and text ids fall through to one share call per target, and every call
        // uses the same web media and listener.
        switch (v.getId()) {
            case R.id.poplistvideo_lin_shareweixin:
            case R.id.poplistvideo_iv_shareweixin:
            case R.id.poplistvideo_tv_shareweixin:   new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(webMedia).setCallback(shareListener).share();  break;

            case R.id.poplistvideo_lin_shareweixincircle:
            case R.id.poplistvideo_iv_shareweixincircle:
            case R.id.poplistvideo_tv_shareweixincircle:    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webMedia).setCallback(shareListener).share(); break;

            case R.id.poplistvideo_lin_shareqq:
            case R.id.poplistvideo_iv_shareqq:
            case R.id.poplistvideo_tv_shareqq:        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withMedia(webMedia).setCallback(shareListener).share();   break;

            case R.id.poplistvideo_lin_shareqqzone:
            case R.id.poplistvideo_iv_shareqqzone:
            case R.id.poplistvideo_tv_shareqqzone:    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withMedia(webMedia).setCallback(shareListener).share(); break;

            case R.id.poplistvideo_lin_sharereport:
            case R.id.poplistvideo_iv_sharereport:
            // Report entries call handleReport and then close like the others.
            case R.id.poplistvideo_tv_sharereport:    handleReport();  break;


        }
        // Runs after every click, including the close button and the report entries.
        sharePopup.dismiss();
    }



    /**
     * 点击举报
     */
    private void handleReport() {
    }


}
