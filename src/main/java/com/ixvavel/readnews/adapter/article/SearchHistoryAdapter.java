/*
 * Shows search-history keywords in a RecyclerView followed by a single footer row. Positions 0 to
 * size-1 are keyword rows of view type 1 and position size is the footer of type 0; a null or
 * empty list shows no rows at all, footer included. Taps go to four callbacks registered through
 * setters and invoked without a null check, so each must be set before its row can be tapped.
 * Tapping a keyword also hides the soft keyboard.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvavel.readnews.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stores the caller's list reference, so changes made by the caller show up here only after
     * the adapter is notified.
     */
    private ArrayList<String> keywords;

    private OnKeywordClickListener keywordListener;
    private OnDeleteListener deleteListener;
    private OnHistoryClickListener historyListener;
    private OnClearListener clearListener;

    public SearchHistoryAdapter(Context context,ArrayList<String> keywords) {
        this.context=context;
        this.keywords=keywords;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three keywords, positions 0 to 2 are keyword rows and position 3 is the
        // footer.
        return (position == keywords.size()) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.searchtopcontent_recycle_item,parent,false);
            return new HistoryViewHolder(view);

        } else {

            View view = LayoutInflater.from(context).inflate(R.layout.searchtopclear_recycle_item,parent,false);

            return new ClearViewHolder(view);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof HistoryViewHolder) {

            ((HistoryViewHolder) holder).historyView.setText(keywords.get(position));
            // position is captured at bind time, so a tap reads whatever keyword sits at that
            // index if the list changed without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keywordListener.onKeywordClick(keywords.get(position));
                    hideKeyboard(v.getWindowToken());
                }
            });

            ((HistoryViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bound index rather than the keyword, so the receiver must look it
                    // up in the same list.
                    deleteListener.onDelete(position);
                }
            });

        }

        if (holder instanceof ClearViewHolder) {

            if (keywords==null || keywords.size()==0) {
                ((ClearViewHolder) holder).clearView.setVisibility(View.GONE);
            }

            // Fewer than three keywords hide the footer, so two keywords show no footer. Three or
            // more show the second label and wire clearListener.
            if (keywords.size() < 3) {

                ((ClearViewHolder) holder).clearView.setText("展示全部");
                ((ClearViewHolder) holder).clearView.setVisibility(View.GONE);

            } else {

                ((ClearViewHolder) holder).clearView.setText("清空历史搜索");
                ((ClearViewHolder) holder).clearView.setVisibility(View.VISIBLE);
                ((ClearViewHolder) holder).clearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearListener.onClear();
                    }
                });

            }
            ((ClearViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyListener.onHistoryClick(((ClearViewHolder) holder).clearView.getText().toString().trim());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. For example, four keywords give five items, and zero
        // keywords give zero.
        return (keywords != null && keywords.size() > 0) ? keywords.size() + 1 : 0;
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String keyword);
    }


    public interface OnClearListener {
        void onClear();
    }


    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView historyView;
        private ImageButton deleteView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            historyView = itemView.findViewById(R.id.newshistory_tv_record);
            deleteView = itemView.findViewById(R.id.newshistory_iv_delete);

        }
    }


    static class ClearViewHolder extends RecyclerView.ViewHolder {

        private TextView clearView;

        public ClearViewHolder(@NonNull View itemView) {
            super(itemView);

            clearView = itemView.findViewById(R.id.searchfoot_clear_bottom_tv);

        }
    }

    public void setKeywordListener(OnKeywordClickListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setHistoryListener(OnHistoryClickListener historyListener) {
        this.historyListener = historyListener;
    }

    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Does nothing when the view has no window token, as when it is detached. HIDE_NOT_ALWAYS
     * leaves a keyboard that was forced open.
     */
    private void hideKeyboard(IBinder windowToken) {
        if (windowToken != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
