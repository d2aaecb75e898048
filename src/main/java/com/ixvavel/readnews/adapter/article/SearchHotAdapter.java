/*
 * Lists hot search words as ranked rows, each numbered from 1, with distinct rank colors for the
 * first three. Tapping a row passes its word to the single listener from
 * setOnHotWordClickListener, which is called without a null check and must be set first, then
 * hides the soft keyboard. A null or empty list yields no rows.
 */
package com.ixvavel.readnews.adapter.article;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvavel.readnews.R;

import java.util.ArrayList;

public class SearchHotAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stores the caller's list reference, so the caller must notify the adapter after changing it.
     */
    private ArrayList<String> keywords;

    private OnHotWordClickListener listener;


    public SearchHotAdapter(Context context, ArrayList<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.readnewssearchfoot_recycle_item, parent, false);


        return new HotWordViewHolder(view);

    }

    static class HotWordViewHolder extends RecyclerView.ViewHolder {

        private TextView rankingView;
        private TextView hotwordView;

        public HotWordViewHolder(@NonNull View itemView) {
            super(itemView);

            rankingView = itemView.findViewById(R.id.NewsFootSearchAdapter_ranking);
            hotwordView = itemView.findViewById(R.id.NewsFootSearchAdapter_hotword);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof HotWordViewHolder) {

            // Only positions 0 to 2 set a rank color. Other positions keep whatever text color the
            // holder already has.
            if (position == 0) {
                ((HotWordViewHolder) holder).rankingView.setTextColor(context.getResources().getColor(R.color.newssearch_first));
            } else if (position == 1) {
                ((HotWordViewHolder) holder).rankingView.setTextColor(context.getResources().getColor(R.color.newssearch_second));
            } else if (position == 2) {
                ((HotWordViewHolder) holder).rankingView.setTextColor(context.getResources().getColor(R.color.newssearch_third));
            }

            ((HotWordViewHolder) holder).rankingView.setText("" + (position + 1));
            ((HotWordViewHolder) holder).hotwordView.setText(keywords.get(position));


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound.
                    listener.onHotWordClick(keywords.get(position));
                    hideKeyboard(v.getWindowToken());
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // For a non-null list this equals keywords.size(), and the check only turns a null list
        // into 0.
        return (keywords != null && keywords.size() > 0) ? keywords.size() : 0;
    }


    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(String keyword);
    }


    /**
     * Does nothing when the view has no window token. HIDE_NOT_ALWAYS does not hide a keyboard
     * that was forced open.
     */
    private void hideKeyboard(IBinder windowToken) {
        if (windowToken != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
