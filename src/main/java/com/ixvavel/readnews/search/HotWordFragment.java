/*
 * Shows search suggestions, saved search history and hot words for a NewsSearchActivity, all in
 * one RecyclerView. The list starts with a KeywordAdapter, and its foot and body click listeners
 * each swap the list they are given to another adapter: a saved-history list or a two-column
 * hot-word grid. savedHotWords is the shared in-memory history that every listener edits. Each
 * change is written back to AppConfigPrefs as a Gson JSON array, so the history survives restarts.
 * Keyword and hot-word taps start a search through SearchListeners.
 */
package com.ixvavel.readnews.search;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.activity.NewsSearchActivity;
import com.ixvavel.readnews.adapter.article.KeywordAdapter;
import com.ixvavel.readnews.adapter.article.SearchHistoryAdapter;
import com.ixvavel.readnews.adapter.article.SearchHotAdapter;
import com.ixvavel.readnews.decoration.SpaceItemDecoration;
import com.ixvavel.readnews.listener.SearchListeners;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HotWordFragment extends BaseFragment {
    private View rootView;
    private RecyclerView hotWordList;
    private ArrayList<String> suggestionList;
    private KeywordAdapter suggestionAdapter;
    private SearchHistoryAdapter savedWordAdapter;
    private SearchHotAdapter hotWordAdapter;
    private NewsSearchActivity activity;
    private ArrayList<String> noticeList;
    private String historyJson;
    private ArrayList<String> savedHotWords;
    private Gson gson = new Gson();

    @Override
    protected View inflate(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.readnewshotword_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {
        hotWordList = (RecyclerView) rootView.findViewById(R.id.hotword_recycle);
        activity = (NewsSearchActivity) getActivity();
        // This is the activity's own list object, not a copy, so the hot-word grid shows whatever
        // the activity holds at the time it is built.
        noticeList = activity.noticeList;
        suggestionList = new ArrayList<>();
        // KeywordAdapter is given a list of exactly one empty entry.
        suggestionList.add("");
        savedHotWords = new ArrayList<>();
        hotWordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        suggestionAdapter = new KeywordAdapter(getActivity(), suggestionList);
        hotWordList.setAdapter(suggestionAdapter);
        historyJson = AppConfigPrefs.getInstance().getHistorySearch();
        // Gson returns null for a null or empty string, so with nothing stored yet keyWords is
        // null and the history starts empty.
        List<String> keyWords = gson.fromJson(historyJson, new TypeToken<List<String>>() {
        }.getType());
        if (keyWords != null) {
            savedHotWords.addAll(keyWords);
        }

        suggestionAdapter.setFootClickListener(new KeywordAdapter.OnFootClickListener() {
            @Override
            public void onFootClick(RecyclerView list) {
                // A new history adapter is built on each foot click over the same savedHotWords
                // list, so it shows every earlier edit.
                savedWordAdapter = new SearchHistoryAdapter(getActivity(), savedHotWords);
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                list.setAdapter(savedWordAdapter);
                savedWordAdapter.setKeywordListener(new SearchHistoryAdapter.OnKeywordClickListener() {
                    @Override
                    public void onKeywordClick(String keyword) {
                        SearchListeners.getInstance().notifySearch(keyword);
                    }
                });
                savedWordAdapter.setHistoryListener(new SearchHistoryAdapter.OnHistoryClickListener() {
                    @Override
                    public void onHistoryClick(String keyword) {
                        // Removes the first entry equal to the keyword, then saves the whole list
                        // again so the stored JSON matches what is shown.
                        savedHotWords.remove(keyword);
                        String json = gson.toJson(savedHotWords);
                        AppConfigPrefs.getInstance().setHistorySearch(json);
                        savedWordAdapter.notifyDataSetChanged();
                    }
                });
                savedWordAdapter.setDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int postiton) {
                        // Removes by index, so postiton must lie within 0 to size minus 1 or
                        // remove throws.
                        savedHotWords.remove(postiton);
                        AppConfigPrefs.getInstance().setHistorySearch(gson.toJson(savedHotWords));
                        savedWordAdapter.notifyDataSetChanged();
                    }
                });
                savedWordAdapter.setClearListener(new SearchHistoryAdapter.OnClearListener() {
                    @Override
                    public void onClear() {
                        // The stored history is set to null rather than an empty JSON array, and
                        // the in-memory list is emptied to match.
                        AppConfigPrefs.getInstance().setHistorySearch(null);
                        savedHotWords.clear();
                        savedWordAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        suggestionAdapter.setBodyClickListener(new KeywordAdapter.OnBodyClickListener() {
            @Override
            public void onBodyClick(RecyclerView list) {
                hotWordAdapter = new SearchHotAdapter(getActivity(), noticeList);
                list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                list.setAdapter(hotWordAdapter);
                // Here 15dp becomes the left and right spacing and 22dp the top spacing of each
                // grid cell.
                list.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(15.0F), DensityUtil.dp2px(22.0F)));
                hotWordAdapter.setOnHotWordClickListener(new SearchHotAdapter.OnHotWordClickListener() {
                    @Override
                    public void onHotWordClick(String hotword) {
                        // The search is started even when the word is already saved; only the save
                        // step below is skipped for duplicates.
                        SearchListeners.getInstance().notifySearch(hotword);
                        // already in the history: nothing to save
                        for (String saved : savedHotWords) {
                            if (saved.equals(hotword)) {
                                return;
                            }
                        }
                        // The order depends on whether a history string was read when the view was
                        // built: with one, new words go first, so ["a","b"] plus "c" becomes
                        // ["c","a","b"]; without one, "c" is appended.
                        if (historyJson != null) {
                            savedHotWords.add(0, hotword);
                        } else {
                            savedHotWords.add(hotword);
                        }
                        String json = gson.toJson(savedHotWords);
                        AppConfigPrefs.getInstance().setHistorySearch(json);
                    }
                });
            }
        });
    }
}
