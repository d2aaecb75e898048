/*
 * Shows a comment-detail screen: a ListView with an inflated header and a CommentDetailsAdapter
 * inside a pull frame that only loads more, plus a bottom bar whose comment views open a
 * CommentDialog. setContentView inflates the header first. initView then binds views and click
 * handlers, and initData attaches the header, adapter and load-more handling before issuing the
 * first RequestCommentUrl call.
 */
package com.ixvavel.readnews.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.comment.CommentDetailsAdapter;
import com.ixvavel.readnews.widget.dialog.CommentDialog;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.view.AdImpressionHelper;

/**
 * @desc评论详情
 */

public class NewsCommentDetialsActivity extends BaseActivity implements View.OnClickListener {

    private PtrClassicFrameLayout ptrpFrameLayout;
    private ListView listView_comment;
    /**
     * Scroll listener handed to the pull frame, built with the application's image loader.
     */
    AdImpressionHelper scrollListenerCallback;
    private View headView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.readnewscommentdetails_activity);
        // Inflated before initView and initData because initData adds it as the list header.
        headView = View.inflate(this, R.layout.commentdetialshead_list_item, null);
        initView();
        initData();

        StatusBarHelper.setDefaultStatusBar(this);

    }

    private void initView() {

        RelativeLayout rv_title = (RelativeLayout) findViewById(R.id.commentdetails_rv_tilte);
        // Pads the title bar for the status bar; the default status-bar styling is applied
        // afterwards, at the end of setContentView.
        StatusBarHelper.fitTitleBar(this, rv_title);

        ImageView iv_back = (ImageView) findViewById(R.id.commentdetails_iv_back);
        ImageView iv_share = (ImageView) findViewById(R.id.commentdetails_iv_sharetop);
        ptrpFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.commentdetails_ptrpFrameLayout);
        listView_comment = (ListView) findViewById(R.id.commentdetails_listview_comment);
        LinearLayout lin_comment = (LinearLayout) findViewById(R.id.commentdetails_lin_comment);
        ImageView iv_comment = (ImageView) findViewById(R.id.commentdetails_iv_comment);
        TextView tv_comment = (TextView) findViewById(R.id.commentdetails_tv_comment);
        ImageView iv_collection = (ImageView) findViewById(R.id.commentdetails_iv_collection);
        ImageView iv_forward = (ImageView) findViewById(R.id.commentdetails_iv_forward);

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        lin_comment.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_forward.setOnClickListener(this);
    }

    private void initData() {
        //添加评论列表的headview
        listView_comment.addHeaderView(headView);
        listView_comment.setAdapter(new CommentDetailsAdapter());
        scrollListenerCallback = new AdImpressionHelper(NineShowApplication.imageLoader, false, false);
        ptrpFrameLayout.setOnScrollXYListener(scrollListenerCallback);
        // Pull-to-refresh is off and load-more is on, so new pages come only from scrolling to the
        // end. Each load-more passes 2 as the second argument, while the first request below
        // passes 1.
        ptrpFrameLayout.setLoadMoreEnable(true);
        ptrpFrameLayout.setPullToRefresh(false);
        listView_comment.setFocusable(false);
        ptrpFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                RequestCommentUrl(10, 2);
            }
        });
        RequestCommentUrl(10,1);
    }

    /**
     * 请求评论列表
     */
    private void RequestCommentUrl(int type, final int LoadingModality) {

    }

    @Override
    public void onClick(View v) {
        // The three comment views share one branch, so tapping the bar, its icon or its text opens
        // the same dialog.
        switch (v.getId()) {
            case R.id.commentdetails_iv_back:
                finish();
                break;
            case R.id.commentdetails_iv_comment:
            case R.id.commentdetails_lin_comment:
            case R.id.commentdetails_tv_comment:
                showCommentDialog();
                break;
        }
    }

    /*显示评论写入框*/
    private void showCommentDialog() {
        // The dialog is created with a hint string and shown through the support fragment manager
        // under the tag "comment".
        new CommentDialog("优质评论将会被优先展示", new CommentDialog.CommentSubmitListener() {
            @Override
            public void onSubmit(String comment) {

            }
        }).show(getSupportFragmentManager(), "comment");
    }

}
