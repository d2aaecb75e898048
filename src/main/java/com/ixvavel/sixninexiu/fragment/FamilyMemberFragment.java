/*
 * Shows the members of one family in a sticky-header list and loads them page by page from the
 * server. The family id comes from the fragment arguments under "fid". onCreateView binds the
 * views, then onActivityCreated requests page 0 with the loading layout visible. A scroll listener
 * notes when the last row is on screen and, once scrolling stops there, requests the next page
 * silently. The isLoading and isAtBottom flags and the pageNumber counter are shared by the scroll
 * listener and the response handler, so one request runs at a time and each success moves to the
 * next page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doutu.sdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cz.msebera.android.httpclient.Header;

/**
 * 家族成员Fragment
 */
public class FamilyMemberFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "FamilyMemberFragment";
	/**
	 * Index of the next page to request; it starts at 0, is reset by loadInitialMembers and goes
	 * up by one after each successful response.
	 */
	private int pageNumber = 0;
	private View rootView;
	private TextView searchButton;
	private TextView titleText;
	private TextView memberCountText;
	private StickyListHeadersListView memberList;
	private View loadingLayout;
	private NSHttpClient netClient;
	private FamilyMemberAdapter memberAdapter;
	private LinearLayout searchLayout;
	/**
	 * Set by onScroll while the last row is on screen and cleared after each successful load, so
	 * one idle stop at the bottom triggers one request.
	 */
	private boolean isAtBottom;
	/**
	 * True from the moment a request is queued until its success or failure callback runs; while
	 * it is true the scroll listener starts no second request.
	 */
	private boolean isLoading;
	private String familyId;
	private UserBase currentUser;

	public FamilyMemberFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView has bound the views, so this first request can
		// already show loadingLayout and set the adapter on memberList.
		loadInitialMembers();
	}

	private void loadInitialMembers() {
		pageNumber = 0;
		netClient = NSHttpClient.getInstance();
		// The arguments must carry the "fid" string; the same id is reused for every page and
		// passed on to the search page.
		familyId = getArguments().getString("fid");
		// The first page is not silent, so the loading layout is shown while it runs.
		loadMembers(pageNumber, familyId, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View view) {
		// currentUser is read once here; its token, when there is a user, goes with every member
		// request.
		currentUser = NineShowApplication.currentUser;
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(com.ixvavel.readnews.R.string.family_member_title);
		view.findViewById(com.ixvavel.readnews.R.id.line_shadow).setVisibility(View.VISIBLE);
		searchButton = (TextView) view.findViewById(com.ixvavel.readnews.R.id.family_search);
		searchButton.setOnClickListener(this);
		searchLayout = (LinearLayout) view.findViewById(com.ixvavel.readnews.R.id.family_search_ll);
		searchLayout.setVisibility(View.GONE);
		loadingLayout = view.findViewById(com.ixvavel.readnews.R.id.loading_layout);
		memberList = (StickyListHeadersListView) view.findViewById(com.ixvavel.readnews.R.id.lv_content);
		// PauseOnScrollListener pauses image loading while the list is dragged (not while it
		// flings) and forwards every scroll event to scrollListener, which drives the paging.
		memberList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, scrollListener));
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when scrolling has come to rest with the last row visible
			// and no request in flight.
			if (isAtBottom && !isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadMembers(pageNumber, familyId, true);
				Log.i(TAG, "pageNumber" + pageNumber);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem :表示在当前屏幕显示的第一个listItem在整个listView里面的位置（下标从o开始）
			// visibleItemCount:表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数
			if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				isAtBottom = true;
			} else {
				isAtBottom = false;
			}
		}
	};

	private void loadMembers(int page, String fid, final boolean silent) {
		// Set before the request is queued so a scroll callback arriving in between cannot start a
		// duplicate.
		isLoading = true;
		NSRequestParams params = new NSRequestParams();
		params.put("fid", fid);
		params.put("page", String.valueOf(page));
		// Without a logged-in user the request is sent with no token.
		if (currentUser != null) {
			params.put("token", currentUser.getToken());
		}

		netClient.get("https://api.liveshow.example/family/family/getFamilyMember", params, new BaseJsonHttpResponseHandler<FamilyMemberResult>() {

			@Override
			public void onStart() {
				super.onStart();
				Log.i(TAG, "onStart");
				// Silent requests, used for scroll paging, leave the loading layout untouched.
				if (!silent) {
					loadingLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String origin, FamilyMemberResult alice) {
				// Clearing the flag lets the next idle stop at the bottom retry the same page,
				// because pageNumber is not advanced on failure.
				isLoading = false;
				if (!silent) {
					loadingLayout.setVisibility(View.GONE);
				}
				CommonUtil.showToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData, FamilyMemberResult civility) {
				Log.i(TAG, "onSuccess");
				if (civility != null) {
					// This branches on the pageNumber field, not on the page argument: the first
					// response builds a new adapter from the whole result, and later ones append
					// their members to it.
					if (pageNumber == 0) {
						civility.getData().handlerResult();
						// This log prints the whole honor list, however many entries it has.
						Log.i(
								TAG,
								"onSuccess"
										+ civility.getData().getHonor());
						if (getActivity() != null) {
							memberAdapter = new FamilyMemberAdapter(getActivity(), civility, false);
						}
						memberList.setAdapter(memberAdapter);
					} else {
						// handlerResult is called only when the data block is present.
						if (civility.getData() != null) {
							civility.getData().handlerResult();
						}
						// A page with no data block or no member list adds nothing but still
						// counts as loaded below.
						if (civility.getData() == null || civility.getData().getMember() == null) {
						} else {
							memberAdapter.addMembers(civility.getData().getMember());
						}
					}

				} else {
					CommonUtil.showToast("没有家族成员！");
				}
				if (!silent) {
					loadingLayout.setVisibility(View.GONE);
				}
				// The counter advances after every success callback, even for an empty or null
				// result, so the next scroll asks for the following page.
				pageNumber++;
				isAtBottom = false;
				isLoading = false;
			}

			@Override
			protected FamilyMemberResult parseResponse(String rawData, boolean isFailure) throws Throwable {
				// The parse work is delegated to parseBody, so an unparsable body yields null
				// instead of an exception.
				return parseBody(rawData, isFailure);
			}

			// Returns null for an empty body or for one Gson cannot map to FamilyMemberResult; on
			// the success path a null result shows the no-members toast.
			protected FamilyMemberResult parseBody(String rawData, boolean isFailure) {
				try {
					Gson g = new Gson();
					return !TextUtils.isEmpty(rawData) ? g.fromJson(rawData, FamilyMemberResult.class) : null;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		View inflate = inflater.inflate(com.ixvavel.readnews.R.layout.family_member_layout, null);
		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches rootView from whatever container holds it; getParent is null when the view is
		// not attached, hence the check.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == com.ixvavel.readnews.R.id.family_search) {
			Log.i(TAG, "family_search_btn");
			if (getActivity() != null) {
				// familyId is null until onActivityCreated has run loadInitialMembers; the id
				// travels inside a nested Bundle under "bundle".
				Intent i = new Intent(getActivity(), SubPageActivity.class);
				i.putExtra("CLASSFRAMENT", FamilySearchFragment.class);
				Bundle fid = new Bundle();
				fid.putString("fid", familyId);
				i.putExtra("bundle", fid);
				getActivity().startActivity(i);
			}
		}

	}

}
