package com.ixvavel.readnews.adapter.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.readnews.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter with a head row at position 0 (view type 1) followed by one body row per
 * keyword.
 */
public class KeywordAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<String> keywords;
    private OnFootClickListener footClickListener;
    private OnBodyClickListener bodyClickListener;

    public KeywordAdapter(Context context, ArrayList<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootHolder(LayoutInflater.from(context).inflate(R.layout.readnewssearchtop_recycle_item,parent,false));
        }
        return new BodyHolder(LayoutInflater.from(context).inflate(R.layout.readnewssearchbody_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BodyHolder)
            bodyClickListener.onBodyClick(((BodyHolder)holder).bodyRecycler);
        if (holder instanceof FootHolder)
            footClickListener.onFootClick(((FootHolder)holder).footRecycler);
    }

    @Override
    public int getItemCount() {
        // A null or empty keyword list yields no rows at all, not even the head row.
        if (keywords != null && keywords.size() > 0)
            return 1 + keywords.size();
        return 0;
    }

    public void setFootClickListener(OnFootClickListener listener) {
        footClickListener = listener;
    }

    public void setBodyClickListener(OnBodyClickListener listener) {
        bodyClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets FootHolder; every other position gets BodyHolder.
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    public interface OnFootClickListener {
        void onFootClick(RecyclerView recyclerView);
    }

    public interface OnBodyClickListener {
        void onBodyClick(RecyclerView recyclerView);
    }

    static class BodyHolder extends RecyclerView.ViewHolder {
        private RecyclerView bodyRecycler;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);
            bodyRecycler = itemView.findViewById(R.id.item_searchbody_recycle);
        }
    }

    static class FootHolder extends RecyclerView.ViewHolder {
        private RecyclerView footRecycler;

        public FootHolder(@NonNull View itemView) {
            super(itemView);
            footRecycler = itemView.findViewById(R.id.item_searchfoot_recycle);
        }
    }
}
