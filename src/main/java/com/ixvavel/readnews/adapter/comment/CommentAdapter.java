package com.ixvavel.readnews.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * List adapter for comment rows; getCount returns 0, so getView is never asked for a row.
 */
public class CommentAdapter extends BaseAdapter {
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
        CommentHolder holder;
        //若view对象未被创建
        if (convertView ==null) {
            // A new holder is built only when no recycled view exists; recycled views carry theirs
            // in the tag.
            holder = new CommentHolder();
            //创建view,实例化布局
            convertView = View.inflate(context, R.layout.readnewscomment_list_item,null);
            //为holder初始化
            holder.headImage = convertView.findViewById(R.id.comment_head_img);
            holder.nameText = convertView.findViewById(R.id.comment_tv_name);
            holder.likeCountText = convertView.findViewById(R.id.comment_tv_likenumber);
            holder.contentText = convertView.findViewById(R.id.comment_tv_content);
            holder.timeText = convertView.findViewById(R.id.comment_tv_time);
            holder.firstCommentText = convertView.findViewById(R.id.comment_tv_commentfirst);
            holder.secondCommentText = convertView.findViewById(R.id.comment_tv_commentsecond);
            // The holder's views are looked up once here and reused on every later bind of this
            // row.
            holder.lookMoreText = convertView.findViewById(R.id.comment_tv_lookmore);
            //将该holder缓存到convertView中
            convertView.setTag(holder);
        }else {
            //获取存在holder
            holder = (CommentHolder) convertView.getTag();
        }
        // No holder field is filled with data here, so each row shows only the layout defaults.
        return convertView;
    }

    class CommentHolder
    {
        private CircularImageView headImage;
        private TextView nameText, likeCountText, contentText, timeText,
                firstCommentText, secondCommentText, lookMoreText;
    }
}
