/*
 * Video detail screen: a player at the top, then title, author and like count from the launching
 * intent, a recommendation list and a comment list inside a nested scroll, and a bottom bar for
 * commenting, scrolling past the recommendations and sharing. setContentView inflates the layout
 * and then runs initView to bind views and listeners and initData to fill them, so initData relies
 * on every view having been found first. Comments are requested through RequestCommentUrl, called
 * once at start and again each time the pull layout asks for more.
 */
package com.ixvavel.readnews.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.article.RecommendAdapter;
import com.ixvavel.readnews.newsvideo.NiceVideoPlayer;
import com.ixvavel.readnews.widget.dialog.CommentDialog;
import com.ixvavel.readnews.widget.popwindow.SharePopupWindow;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class NewsVideoDetailsActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout lin_comment;
    private ImageView iv_comment,iv_commentnumber,iv_collection,iv_forward;
    private TextView tv_comment;

    private PtrClassicFrameLayout ptrpFrameLayout;
    private NestedScrollView nestscroll;

    private NiceVideoPlayer details_topvideo;
    private TextView tv_title,tv_author,tv_likenumber;//详情数据
    //推荐列表
    private RecyclerView recycle_recommendand;

    //评论列表
    private RecyclerView recycle_comment;
    private TextView tv_allcommentnumber;

    @Override
    protected void setContentView() {
        // Same opaque black status bar setup as the other screens, done on API 21 and up before
        // the layout exists, hence the null check on the content child.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
        setContentView(R.layout.readnewsvideodetails_activity);
        initView();
        initData();
    }
    private void initView(){
        LinearLayout lin_toptrn = (LinearLayout)findViewById(R.id.newsvideo_details_linout);
        StatusBarHelper.fitTitleBar(this,lin_toptrn);
        details_topvideo = (NiceVideoPlayer)findViewById(R.id.newsvideo_details_topvideo);
        tv_title = (TextView)findViewById(R.id.newsvideo_details_tv_title);
        tv_author = (TextView)findViewById(R.id.newsvideo_details_tv_author);
        tv_likenumber = (TextView)findViewById(R.id.newsvideo_details_tv_likenumber);
        nestscroll = (NestedScrollView) findViewById(R.id.newsvideo_details_nestscroll);
        recycle_recommendand = (RecyclerView)findViewById(R.id.newsvideo_details_recycle_recommendand);
        tv_allcommentnumber = (TextView)findViewById(R.id.newsvideo_details_tv_allcommentnumber);
        ptrpFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.newsvideo_details_ptrpFrameLayout);
        recycle_comment = (RecyclerView)findViewById(R.id.newsvideo_details_recycle_comment);

        lin_comment = (LinearLayout) findViewById(R.id.newsvideo_details_lin_comment);
        lin_comment.setOnClickListener(this);
        iv_comment = (ImageView) findViewById(R.id.newsvideo_details_iv_comment);
        iv_comment.setOnClickListener(this);
        tv_comment = (TextView) findViewById(R.id.newsvideo_details_tv_comment);
        tv_comment.setOnClickListener(this);
        iv_commentnumber = (ImageView) findViewById(R.id.newsvideo_details_iv_commentnumber);
        iv_commentnumber.setOnClickListener(this);
        iv_collection = (ImageView) findViewById(R.id.newsvideo_details_iv_collection);
        iv_collection.setOnClickListener(this);
        iv_forward = (ImageView) findViewById(R.id.newsvideo_details_iv_forward);
        iv_forward.setOnClickListener(this);
    }
    private void initData(){
        // A missing string extra leaves the matching text view empty.
        Intent intent = getIntent();
        String videoUrl=intent.getStringExtra("videoUrl");//视频链接
        Long videoLength=intent.getLongExtra("videoLength",0);//视频总时长
        boolean isPlaying=intent.getBooleanExtra("isPlaying",false);//短视频是否正在播放
        Long currentLength=intent.getLongExtra("currentLength",0);//短视频播放的时长
        String newsTitle=intent.getStringExtra("newsTitle");//视频标题
        String newsAuthor=intent.getStringExtra("newsAuthor");//视频作者
        String newsLikeNumber=intent.getStringExtra("newsLikeNumber");//点赞数

        details_topvideo.setPlayerType(111);

        tv_title.setText(newsTitle);
        tv_author.setText(newsAuthor);
        tv_likenumber.setText(newsLikeNumber);
        
        // The recommendation list does not take focus and does not nest-scroll, so the
        // NestedScrollView drives all scrolling and is not pulled toward the list when it loads.
        recycle_recommendand.setFocusable(false);
        recycle_recommendand.setNestedScrollingEnabled(false);
        recycle_recommendand.setLayoutManager(new LinearLayoutManager(this));//布局管理器
        recycle_recommendand.setAdapter(new RecommendAdapter());
        // Only load-more is enabled on the pull layout; pulling down does not refresh.
        ptrpFrameLayout.setLoadMoreEnable(true);
        ptrpFrameLayout.setPullToRefresh(false);
        recycle_comment.setFocusable(false);
        // Each load-more requests with action 2; the single request at the end of initData uses
        // action 1.
        ptrpFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {//评论列表加载更多
                RequestCommentUrl(10,2);
            }
        });
        RequestCommentUrl(10,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.newsvideo_details_lin_comment:
            case R.id.newsvideo_details_iv_comment:
            case R.id.newsvideo_details_tv_comment:
                showCommentDialog();
                break;
            case R.id.newsvideo_details_iv_commentnumber:
                // fling(0) stops any ongoing fling so it cannot override the smooth scroll. The
                // target offset is the recommendation list's height plus 26dp, e.g. a 900px list
                // at density 3 gives 978px.
                nestscroll.fling(0);
                nestscroll.smoothScrollTo(0,recycle_recommendand.getHeight()+DensityUtil.dp2px(26f));
                break;
            case R.id.newsvideo_details_iv_forward:
                // A new share popup is built on every tap.
                SharePopupWindow sharePopupWindow = new SharePopupWindow(NewsVideoDetailsActivity.this);
                sharePopupWindow.show2();
                break;
        }
    }

    /**
     * 显示弹出框
     */
    private void showCommentDialog() {
        // The hint text is passed to the dialog; submitted text is only echoed as a short toast,
        // shown with the application context.
        new CommentDialog("优质评论将会被优先展示", new CommentDialog.CommentSubmitListener() {
            @Override
            public void onSubmit(String s) {
                Toast.makeText(NewsVideoDetailsActivity.this.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
            }
        }).show(getSupportFragmentManager(), "comment");
    }

    /**
     *
     * @param actionId   1刷新  2加载
     */
    private void RequestCommentUrl(int countCount, final int actionId){
    }
}
