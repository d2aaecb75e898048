/*
 * Lets the user reorder and pick news channels in a four-column grid, fed by the selected and
 * unselected channel lists passed in the launching Intent. setContentView builds the views, then
 * initData wires a drag-enabled ChannelEditAdapter. The adapter reports reorderings into
 * mMyChannelItems, and onStop hands that list to the shared ChannelListeners instance. Tapping a
 * selected channel instead notifies ChannelListeners with that channel and closes the screen.
 */
package com.ixvavel.readnews.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.adapter.article.ChannelEditAdapter;
import com.ixvavel.readnews.callback.DragSortCallback;
import com.ixvavel.readnews.listener.ChannelListeners;
import com.ixvavel.readnews.net.bean.ChannelListBean;
import com.ixvavel.readnews.utils.MediaState;
import com.ixvavel.sixninexiu.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 修改频道
 */

public class EditNewsFragmentActivity extends BaseActivity {

    private ImageView iv_close;
    private RecyclerView recycle;
    private List<ChannelListBean.DataBean.ChannelBean> checkChannleList=new ArrayList<>();
    private List<ChannelListBean.DataBean.ChannelBean> unCheckChannleList=new ArrayList<>();
    /**
     * Null until the adapter calls onChannelsChanged, so onStop sends nothing when no change was
     * reported.
     */
    private List<ChannelListBean.DataBean.ChannelBean> mMyChannelItems;

    @Override
    protected void onStop() {
        super.onStop();
        if(mMyChannelItems!=null){
            ChannelListeners.getInstance().notifyChannelChanged(1,null,3,mMyChannelItems);
        }
    }

    @Override
    protected void setContentView() {
        
        setContentView(R.layout.readnewsedit_fragment);
        initView();
        initData();

    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.newsfragment_iv_close);
        recycle = (RecyclerView) findViewById(R.id.newsfragment_recycle);
        StatusBarHelper.fitTitleBar(this,iv_close);
    }

    private void initData() {
        Intent intent=getIntent();
        // The checked-channel extra is added without a null check, so callers must always supply
        // it; the unchecked list is optional.
        checkChannleList.addAll((ArrayList) intent.getSerializableExtra("checkChannleList"));
        if(intent.getSerializableExtra("unCheckChannelList")!=null){
            unCheckChannleList.addAll((ArrayList) intent.getSerializableExtra("unCheckChannelList"));
        }

        // Marks only the channel at index MediaState.mediaType as clicked. For example, mediaType
        // 2 with five channels flags item 2 and clears 0, 1, 3 and 4. A value of -1, or one at or
        // past the list size, leaves the flags as they arrived.
        if(MediaState.mediaType!=-1&&MediaState.mediaType<checkChannleList.size()){
            for (int i=0;i<checkChannleList.size();i++){
                if(i==MediaState.mediaType){
                    checkChannleList.get(i).setCilcked(true);
                }else{
                    checkChannleList.get(i).setCilcked(false);
                }
            }
        }

        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        recycle.setLayoutManager(manager);
        DragSortCallback dragSortCallback=new DragSortCallback();
        // The helper is attached before the adapter exists and is then handed to it, so the
        // adapter can drive drags on this RecyclerView.
        final ItemTouchHelper helper=new ItemTouchHelper(dragSortCallback);
        helper.attachToRecyclerView(recycle);
        final ChannelEditAdapter adapter=new ChannelEditAdapter(this,helper,checkChannleList,unCheckChannleList);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 3 fill one of the four spans, so up to four such cells share a
                // row; every other type spans all four columns and takes a full row.
                int type=adapter.getItemViewType(position);
                if(type==1||type==3){
                    return 1;
                }
                return 4;
            }
        });
        recycle.setAdapter(adapter);

        adapter.setOnItemClickListener(new ChannelEditAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into checkChannleList.
                ChannelListeners.getInstance().notifyChannelChanged(2,checkChannleList.get(position),2,null);
                finish();
            }
        });
        adapter.setChannelsChangedListener(new ChannelEditAdapter.ChannelsChangedListener() {
            @Override
            public void onChannelsChanged(List<ChannelListBean.DataBean.ChannelBean> items) {
                mMyChannelItems=items;
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
