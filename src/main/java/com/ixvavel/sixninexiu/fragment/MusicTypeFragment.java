/*
 * Lists music for the single category code passed in the "MusicType" argument. Code "0" shows the
 * list held by the application, with no network request and no paging. Every other code fetches
 * its list from the server page by page, and the `page` counter works the same way for load-more
 * and refresh. The search bar opens a search page for a result. Two broadcasts are handled: one
 * redraws the rows, the other closes the host activity. `getFragmentTag` turns the category code
 * into a tab label.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.bean.MusicInfoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MusicTypeFragment extends BaseFragment2 {

    private static final String TAG = "MusicTypeFragment";
    private static final int CORE_POOL_SIZE = 2;
    private static final long KEEP_ALIVE_SECONDS = 30L;
    private static final int MAX_POOL_SIZE = 20;

    private View rootView;
    private MusicListAdapter adapter;
    private NSHttpClient httpClient;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout searchLayout;
    private View loadingLayout;
    private View emptyLayout;
    private String musicType;
    /**
     * The next page to request for network categories. A success on page 0 sets it to 1, and each
     * later success adds 1. Refresh sets it back to 0.
     */
    private int page = 0;

    /**
     * Every adapter built in this fragment is given this same list. The append path depends on
     * that sharing, because it changes the list and then calls `notifyDataSetChanged`.
     */
    private List<MusicInfo> musicList = new ArrayList<MusicInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client from `getInstance` receives a new thread pool and an 8000 ms timeout each
        // time `onCreate` runs.
        httpClient = NSHttpClient.getInstance();
        // The pool keeps 2 threads. It only adds threads, up to 20, once all 50 queue slots are
        // full. Beyond 20 busy threads and 50 queued tasks, `ThreadPoolExecutor`'s default policy
        // throws `RejectedExecutionException`. Idle threads above the core of 2 end after 30
        // seconds.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(50);
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue);
        httpClient.setThreadPool(threadPool);
        httpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused. `getArguments` must not be null at this point and must contain
        // "MusicType".
        if (rootView == null) {
            musicType = getArguments().getString("MusicType");
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            listView = (ListView) rootView.findViewById(R.id.listview);// 分类音乐列表
            searchLayout = (LinearLayout) rootView.findViewById(R.id.search_edit_layout);// 搜索栏
            searchLayout.setVisibility(View.VISIBLE);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            emptyLayout = rootView.findViewById(R.id.ns_emptyview);
            // Category "0" cannot page, so load-more is turned off and the list is filled at once
            // from the application.
            if (TextUtils.equals("0", musicType)) {// 我的
                refreshLayout.setLoadMoreEnable(false);
                loadCachedMusic();
            } else {
                // Other categories start with page 0 and install a load-more handler that requests
                // the current `page`.
                loadMusicList(false, musicType, page);
                refreshLayout.setLoadMoreEnable(true);
                refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                    @Override
                    public void loadMore() {
                        loadMusicList(false, musicType, page);
                    }
                });
            }
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // For "0" the reload is synchronous, so both spinners are ended first and the
                    // list is then reloaded from the application.
                    if (TextUtils.equals("0", musicType)) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        loadCachedMusic();// 我的
                    } else {
                        page = 0;
                        loadMusicList(true, musicType, page);
                    }
                }
            });
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", MusicSearchFragment.class);
                        // The search page is started through the host activity with request code
                        // 100.
                        getActivity().startActivityForResult(intent, 100);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Copies the application's list into `musicList`. When the list is empty, the empty view is
     * shown and any existing adapter is notified so it drops old rows. Otherwise a new adapter is
     * created and attached each time.
     */
    private void loadCachedMusic() {
        musicList.clear();
        musicList.addAll(NineShowApplication.getMusicList());
        if (musicList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.GONE);
            adapter = new MusicListAdapter(getActivity(), musicList, null);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 获取音乐列表
     *
     * @param isRefresh 刷新操作
     * @param musicType 音乐类型
     */
    private void loadMusicList(final boolean isRefresh, final String musicType, final int pageNo) {
        // The empty view is hidden before every request. The success handler never shows it again.
        emptyLayout.setVisibility(View.GONE);
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("mtype", musicType);
        params.put("page", pageNo);
        LogUtil.log("MusicTypeFragment", "获取分类接口 https://api.showapp.example/dynamic/music/getMusicList   tag  == " + musicType);
        httpClient.request("https://api.showapp.example/dynamic/music/getMusicList", params, new BaseJsonHttpResponseHandler<MusicInfoResult>() {

            @Override
            protected MusicInfoResult parseResponse(String arg0, boolean arg1) throws Throwable {
                return parseBody(arg0, arg1);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The full-screen loading overlay appears only for a non-refresh request of page
                // 0. A pull-refresh and a later-page load show only the refresh or load-more
                // indicator.
                if (isRefresh) {// 下拉刷新
                    loadingLayout.setVisibility(View.GONE);
                } else {//上拉加载更多

                    if (pageNo == 0) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }

                }
            }

            // Parses with a new Gson instance on each call. On malformed JSON it shows a toast and
            // returns null, and `onSuccess` then skips all list changes.
            protected MusicInfoResult parseBody(String response, boolean handleFailure) {
                Gson gson = new GsonBuilder().create();
                MusicInfoResult dataBean = null;
                try {
                    dataBean = gson.fromJson(response, MusicInfoResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "数据解析异常，请重试");
                }
                return dataBean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final MusicInfoResult response) {
                // The overlay and both spinners are cleared first, whatever the response contains.
                loadingLayout.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                if (response != null) {
                    if (response.getCode() == 200) {
                        // A 200 response with an empty or null data list changes nothing: the
                        // list, `page` and the empty view all stay as they were.
                        if (response.getData() != null && response.getData().size() > 0) {
                            // Page 0 replaces the contents and attaches a new adapter over the
                            // same list. Setting `page` to 1 makes the next load-more ask for page
                            // 1.
                            if (pageNo == 0) {
                                page = 1;
                                musicList.clear();
                                musicList.addAll(response.getData());
                                adapter = new MusicListAdapter(getActivity(), musicList, null);
                                listView.setAdapter(adapter);
                            } else {
                                LogUtil.log(TAG, "数量" + response.getData().size());
                                if (adapter != null && getActivity() != null) {
                                    // The append and the notify run together inside the posted
                                    // Runnable, so the adapter sees the new items in the same step
                                    // as its refresh.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            musicList.addAll(response.getData());
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                                // `page` is raised right away, before the posted append has run.
                                page = page + 1;
                            }
                        }
                    } else {
                        ToastUtil.show(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MusicInfoResult errorResponse) {
                throwable.printStackTrace();
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete(true);
                }
                // The overlay is hidden only for non-refresh requests, because only those can show
                // it. `page` stays unchanged, so a retry asks for the same page again.
                if (!isRefresh)
                    loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached `rootView` is detached from its old parent so `onCreateView` can return it
        // again. A view cannot be attached to two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getFragmentTag() {
        // A null or empty category gives an empty label, and so does any code outside 0–24.
        String musicTxt = "";
        if (TextUtils.isEmpty(musicType))
            return musicTxt;
        if ("0".equals(musicType)) {
            musicTxt = "我的";
        } else if ("1".equals(musicType)) {
            musicTxt = "推荐";
        } else if ("2".equals(musicType)) {
            musicTxt = "宅舞";
        } else if ("3".equals(musicType)) {
            musicTxt = "旅行";
        } else if ("4".equals(musicType)) {
            musicTxt = "电音";
        } else if ("5".equals(musicType)) {
            musicTxt = "飙演技";
        } else if ("6".equals(musicType)) {
            musicTxt = "神曲";
        } else if ("7".equals(musicType)) {
            musicTxt = "校园";
        } else if ("8".equals(musicType)) {
            musicTxt = "欧美";
        } else if ("9".equals(musicType)) {
            musicTxt = "可爱";
        } else if ("10".equals(musicType)) {
            musicTxt = "主播";
        } else if ("11".equals(musicType)) {
            musicTxt = "伤感";
        } else if ("12".equals(musicType)) {
            musicTxt = "流行";
        } else if ("13".equals(musicType)) {
            musicTxt = "欢快";
        } else if ("14".equals(musicType)) {
            musicTxt = "说唱";
        } else if ("15".equals(musicType)) {
            musicTxt = "日韩";
        } else if ("16".equals(musicType)) {
            musicTxt = "喊麦";
        } else if ("17".equals(musicType)) {
            musicTxt = "流行舞";
        } else if ("18".equals(musicType)) {
            musicTxt = "肚皮舞";
        } else if ("19".equals(musicType)) {
            musicTxt = "古典民族舞";
        } else if ("20".equals(musicType)) {
            musicTxt = "芭蕾舞";
        } else if ("21".equals(musicType)) {
            musicTxt = "钢管舞";
        } else if ("22".equals(musicType)) {
            musicTxt = "街舞";
        } else if ("23".equals(musicType)) {
            musicTxt = "性感热舞";
        } else if ("24".equals(musicType)) {
            musicTxt = "DJ舞曲";
        }
        return musicTxt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on `resultCode` 100, not on the request code. The "music" extra is passed
        // to `MusicListAdapter.use`.
        if (resultCode == 100) {
            getActivity();
            MusicListAdapter.use((MusicInfo) data.getSerializableExtra("music"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("record_music_download");
        filter.addAction("record_music_use");
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {

        // A download broadcast only redraws the list. It does so only when the Bundle is not null
        // and an adapter exists.
        if (TextUtils.equals("record_music_download", action)) {
            if (data != null) {
                String musicid = data.getString("musicId");
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals("record_music_use", action)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

}
