/*
 * Sets up a RecyclerView adapter for recommended-news rows whose holder caches five views of one
 * row layout. onCreateViewHolder and onBindViewHolder only forward to the typed public methods
 * createRecommendViewHolder and bindViewHolder. getItemCount reports zero items and bindViewHolder
 * sets nothing, so RecyclerView requests no rows as the code stands.
 */
package com.ixvavel.readnews.adapter.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.readnews.R;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the LayoutInflater used in createRecommendViewHolder.
     */
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createRecommendViewHolder.
        bindViewHolder((RecommendViewHolder) holder, position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Looks up the row's views once when the holder is built, so binding does not repeat
     * findViewById.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView authorView;
        private final TextView commentCountView;
        private final TextView timeView;
        private final TextView imageView;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.newsrecommend_tv_title);
            authorView = itemView.findViewById(R.id.newsrecommend_tv_author);
            commentCountView = itemView.findViewById(R.id.newsrecommend_tv_commentnumber);
            timeView = itemView.findViewById(R.id.newsrecommend_tv_time);
            imageView = itemView.findViewById(R.id.newsrecommend_iv_img);

        }
    }

    @NonNull
    public RecommendViewHolder createRecommendViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row layout's own layout parameters are not
        // resolved against the RecyclerView.
        return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.readnewsrecommend_recycle_item, null));
    }


    public void bindViewHolder(@NonNull RecommendViewHolder holder, int position) {
    }
}
