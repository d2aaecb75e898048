package com.ixvavel.readnews.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.readnews.R;

/**
 * Adapter for reply rows inside a comment's detail view; getCount is 0, so no rows are made.
 */
public class CommentReplyAdapter  extends BaseAdapter {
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
        //用自定义Holder存储各视图控件
        ReplyHolder holder;
        //若view对象未被创建
        if (convertView == null) {
            holder = new ReplyHolder();
            convertView = View.inflate(context, R.layout.readnewscommentdetailsreply_list_item,null);
            holder.nameText = convertView.findViewById(R.id.commentdetailsreply_tv_name);
            holder.likeCountText = convertView.findViewById(R.id.commentdetailsreply_tv_likenumber);
            holder.contentText = convertView.findViewById(R.id.commentdetailsreply_tv_content);
            // Storing the holder in the tag lets the else branch skip the findViewById lookups on
            // reuse.
            convertView.setTag(holder);
        }else {
            //若view对象已被创建，则获取其属性holder
            holder = (ReplyHolder) convertView.getTag();
        }
        // The holder is fetched but never used to bind data.
        return convertView;
    }

    class ReplyHolder
    {
        private TextView nameText, likeCountText, contentText;
    }
}
