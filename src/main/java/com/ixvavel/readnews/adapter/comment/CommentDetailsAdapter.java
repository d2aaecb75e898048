package com.ixvavel.readnews.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * Adapter for comment detail rows, each of which holds a nested reply list; getCount is 0.
 */
public class CommentDetailsAdapter extends BaseAdapter {
    private Context context;
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentDetailsHolder holder;
        //若view对象未被创建
        if (convertView == null) {
            holder = new CommentDetailsHolder();
            // The context field is never assigned in this class, so inflation receives whatever
            // value it holds.
            convertView = View.inflate(context, R.layout.newscommentdetails_list_item,null);
            holder.headImage = convertView.findViewById(R.id.commentdetails_head_img);
            holder.nameText = convertView.findViewById(R.id.commentdetails_tv_name);
            holder.likeCountText = convertView.findViewById(R.id.commentdetails_tv_likenumber);
            holder.contentText = convertView.findViewById(R.id.commentdetails_tv_content);
            holder.timeText = convertView.findViewById(R.id.commentdetails_tv_time);
            holder.replyList = convertView.findViewById(R.id.commentdetails_listview);
            convertView.setTag(holder);
        }else {
            // Recycled rows must already hold a CommentDetailsHolder in their tag, or this cast
            // fails.
            holder = (CommentDetailsHolder) convertView.getTag();
        }
        // Runs on every bind, whether or not the view was recycled, so the nested list never shows
        // an overscroll effect.
        holder.replyList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return convertView;
    }

    class CommentDetailsHolder {
        private CircularImageView headImage;
        private TextView nameText, likeCountText, contentText, timeText;
        private ListView replyList;
    }
}
