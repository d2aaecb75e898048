/*
 * Search screen with a text field on top and one fragment container below, which shows the
 * hot-word list while the field is empty and a fresh web-results fragment after each search. A
 * search starts from the search icon or text, or from other components through the SearchListener
 * callback that is registered while the activity lives. Submitted terms are stored in
 * AppConfigPrefs as a JSON list of strings, newest first and without duplicates. Extras from the
 * launching intent seed the field and the public word fields.
 */
package com.ixvavel.readnews.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.callback.SearchListener;
import com.ixvavel.readnews.listener.SearchListeners;
import com.ixvavel.readnews.search.HotWordFragment;
import com.ixvavel.readnews.search.SearchWebFragment;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class NewsSearchActivity extends BaseActivity implements View.OnClickListener, SearchListener {
    private LinearLayout newsserarch_toplin;
    private EditText     edit_search;
    private RippleImageButton left_btn;

    private HotWordFragment hotWordFragment;
    private SearchWebFragment webFragment;

    private Gson mGson = new Gson();

    /**
     * 热门搜索词
     */
    public String hotWord;
    /**
     * 通知传回来的搜素词
     */
    public ArrayList<String> noticeList;
    /**
     * 通过首页搜索栏传过来的单个搜素词
     */
    public String currentWord;
    /**
     * 历史搜索的文字json
     */
    private String historySearch;

    /**
     * In-memory copy of the stored history, rebuilt from prefs by every loadHistory call.
     */
    private ArrayList<String> historyList;

    @Override
    protected void setContentView() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
        // Registered before the layout is inflated and removed again in onDestroy.
        SearchListeners.getInstance().addListener(this);
        setContentView(R.layout.readnewssearch_activity);

        initView();
        initData();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//关闭横屏
    }

    private void initView() {
        newsserarch_toplin =  (LinearLayout) findViewById(R.id.news_newsserarch_toplin);
        left_btn = (RippleImageButton) findViewById(R.id.left_btn);
        left_btn.setOnClickListener(this);
        edit_search = (EditText) findViewById(R.id.news_newsserarch_edit_search);
        ImageView iv_search = (ImageView) findViewById(R.id.news_newsserarch_iv_search);
        TextView tv_search = (TextView) findViewById(R.id.news_newsserarch_tv_search);
        iv_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchListeners.getInstance().removeListener(this);
    }

    private void initData() {
        StatusBarHelper.fitTitleBar(this,newsserarch_toplin);
        hotWordFragment = new HotWordFragment();
        webFragment = new SearchWebFragment();

        Intent intent = getIntent();
        // currentWord and hotWord both start from the same "currentWord" extra; noticeList stays
        // null when the intent carries none.
        noticeList = intent.getStringArrayListExtra("noticeList");
        currentWord = intent.getStringExtra("currentWord");
        hotWord = intent.getStringExtra("currentWord");

        // The initial text is set before the watcher is attached, so it does not trigger
        // afterTextChanged.
        edit_search.setText(currentWord);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field brings the hot-word fragment back; any other edit only
                // records the typed text in hotWord, and the results change only on an explicit
                // search.
                if (s.length() < 1) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.news_newsserarch_framentcontainer, hotWordFragment);
                    transaction.commit();
                } else {
                    hotWord = s.toString();
                }
            }
        });
        // The hot-word list is the first content shown, whatever initial text was passed in.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.news_newsserarch_framentcontainer, hotWordFragment);
        transaction.commit();
        loadHistory();
    }

    /** Reads the saved history, which the hot-word list also writes. */
    private void loadHistory() {
        //得到历史搜索的文字
        historySearch = AppConfigPrefs.getInstance().getHistorySearch();
        historyList = new ArrayList<String>();
        // When Gson has nothing to parse it returns null, and the history then stays an empty
        // list.
        List<String> tempList = mGson.fromJson(historySearch, new TypeToken<List<String>>() {
        }.getType());
        if (tempList != null) {
            historyList.addAll(tempList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.news_newsserarch_iv_search:
            case R.id.news_newsserarch_tv_search:
                // Whitespace-only input counts as empty and only shows a toast.
                if (TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入搜索内容");
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // A new SearchWebFragment is created for every search rather than reusing the
                    // one made in initData.
                    transaction.replace(R.id.news_newsserarch_framentcontainer, webFragment = new SearchWebFragment());
                    transaction.commit();
                    // History is reloaded just before the write so that entries saved elsewhere
                    // since the last read are kept.
                    loadHistory();
                    // A duplicate ends the click without saving, so an existing term keeps its
                    // position; e.g. with [a, b], searching b leaves [a, b].
                    for (String str : historyList) {
                        //如果和历史列表中重了，就直接return
                        if(str.equals(edit_search.getText().toString().trim()))
                            return;
                    }
                    // With stored history the new term goes first, e.g. [a, b] plus c gives [c, a,
                    // b]; with none it becomes the only entry.
                    if (historySearch != null) {
                        historyList.add(0, edit_search.getText().toString().trim());
                    } else {
                        historyList.add(edit_search.getText().toString().trim());
                    }

                    String json = mGson.toJson(historyList);
                    AppConfigPrefs.getInstance().setHistorySearch(json);
                }
                break;
        }
    }

    @Override
    public void setSearch(String searchText) {
        // setText fires the watcher. With non-empty text the watcher stores the same value in
        // hotWord again; with empty text it commits the hot-word fragment, which the replacement
        // below then supersedes.
        hotWord = searchText;
        edit_search.setText(searchText);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.news_newsserarch_framentcontainer, webFragment = new SearchWebFragment());
        // commitAllowingStateLoss lets this callback run even after the activity state has been
        // saved, at the cost of the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
