package com.ixvavel.readnews.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.readnews.net.bean.NewsCollectionBean;
import com.ixvavel.sixninexiu.common.util.ImageLoader;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

/**
 * List adapter for comment rows: the author's name and head, the text, its time and like count.
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<NewsCollectionBean.DataBean.ListBean> comments;

    public CommentAdapter(Context context, List<NewsCollectionBean.DataBean.ListBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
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
        // The reply lines and "look more" are left empty.
        NewsCollectionBean.DataBean.ListBean comment = comments.get(position);
        holder.nameText.setText(comment.getNickname());
        ImageLoader.loadImage(context, comment.getHeadimage(), holder.headImage, R.drawable.article_ic_avatar, R.drawable.article_ic_avatar);
        holder.contentText.setText(comment.getContent());
        holder.timeText.setText(comment.getAddtime());
        holder.likeCountText.setText(comment.getLikecount());
        return convertView;
    }

    class CommentHolder
    {
        private CircularImageView headImage;
        private TextView nameText, likeCountText, contentText, timeText,
                firstCommentText, secondCommentText, lookMoreText;
    }
}
