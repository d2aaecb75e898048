/*
 * Shows a panel of four purchasable seats for one room, keyed by the seat ids 2000018 to 2000021,
 * and lets a logged-in user buy one. showSeats either inflates the panel from its ViewStub, binds
 * its views and fetches occupants through loadSeats, or, when clicks are off and no panel exists,
 * fetches through loadSeatsSilently, which updates only counts and avatar urls. The loaders and
 * updateSeat all write the shared per-seat counts and avatar map, then call updateCrowns, which
 * crowns the leader and loads its avatar into the caller's background view. Seat taps open
 * showBuyDialog, whose confirm button sends the typed count to buySeat.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mikhaellopez.circularimageview.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registered as the click listener for every seat control, the outside-tap view and the seat row,
 * so onClick is the single dispatch point for taps inside the panel.
 */
public class SofaSeatManager implements View.OnClickListener {

	private Context context;
	private ViewStub seatStub;
	/**
	 * Null until the stub has been inflated; showSeats, hideSeats and isSeatShowing treat null as
	 * a panel that was never built, and once set the view is reused because a ViewStub can be
	 * inflated only once.
	 */
	private View seatView;
	private int roomId;
	private LinearLayout seatLayout;

	private ImageView seatImage1;
	private ImageView seatImage2;
	private ImageView seatImage3;
	private ImageView seatImage4;

	private TextView nameView1;
	private TextView nameView2;
	private TextView nameView3;
	private TextView nameView4;

	private TextView occupyView1;
	private TextView occupyView2;
	private TextView occupyView3;
	private TextView occupyView4;

	private ImageView headView1;
	private ImageView headView2;
	private ImageView headView3;
	private ImageView headView4;

	private FrameLayout seatClickLayout1;
	private FrameLayout seatClickLayout2;
	private FrameLayout seatClickLayout3;
	private FrameLayout seatClickLayout4;

	private ImageView crownImage1;
	private ImageView crownImage2;
	private ImageView crownImage3;
	private ImageView crownImage4;

	private TextView ticketNum1;
	private TextView ticketNum2;
	private TextView ticketNum3;
	private TextView ticketNum4;
	/**
	 * Per-seat value pre-filled in the buy dialog: one more than the occupant's giftcount, or 1
	 * for an empty seat; updateCrowns compares these four values to pick the leader.
	 */
	private int ticketCount1=0;
	private int ticketCount2=0;
	private int ticketCount3=0;
	private int ticketCount4=0;

	/**
	 * Raw giftcount of each seat's occupant as last loaded, or 1 for an empty seat.
	 */
	private int giftCount1;
	private int giftCount2;
	private int giftCount3;
	private int giftCount4;

	// seat gift id -> avatar url of the seat's occupant
	private HashMap<Integer, String> seatAvatarUrls = new HashMap<>();

	/**
	 * Set by showSeats; when true, a successful loadSeats re-registers this manager as click
	 * listener on every seat control.
	 */
	private Boolean clickable = true;

	private SeatActionListener seatListener;

	/**
	 * The caller's background view is cast into this field, and setHeadBackground loads the
	 * leading seat's avatar into it while making backgroundView visible.
	 */
	private ImageView backgroundImage;
	private View backgroundView;
	/**
	 * Shared by every avatar load: the placeholder drawable appears while loading, on failure and
	 * for an empty or null url, which is how hidden occupants end up showing it.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Counts start at 1 so that, before any load, every seat reads as empty and the crown logic
	 * finds no strict leader. The room id is captured once here and sent with every request.
	 */
	public SofaSeatManager(Context context, ViewStub seatStub, RoomInfo roomInfo, SeatActionListener listener, int width, View background, View backgroundHead) {
		ticketCount1 = 1;
		ticketCount2 = 1;
		ticketCount3 = 1;
		ticketCount4 = 1;
		giftCount1 = 1;
		giftCount2 = 1;
		giftCount3 = 1;
		giftCount4 = 1;
		this.context = context;
		this.seatStub = seatStub;
		roomId = roomInfo.getRid();
		this.seatListener = listener;
		this.backgroundImage = (ImageView) background;
		this.backgroundView = backgroundHead;
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default)
				.showImageOnFail(R.drawable.family_audit_default)
				.showImageOnLoading(R.drawable.family_audit_default)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	public void showSeats(Boolean b) {
		this.clickable = b;
		CommonUtil.prepare(this.context);
		if (this.seatView == null) {
			// With clicks off and no panel yet, only seat data is fetched; nothing is inflated, so
			// the view fields stay null and updateCrowns and updateSeat skip their view work
			// through their null checks.
			if (!b) {
				loadSeatsSilently(b);
			} else {
				this.seatStub.setLayoutResource(R.layout.mb_liveroom_sofa_layout);
				// inflate replaces the stub in its parent, so this branch may run only once; the
				// null check above and the cached seatView keep it that way.
				this.seatView = this.seatStub.inflate();
				bindViews(this.seatView);
			}
		} else {
			// Later calls reuse the inflated panel and only slide it back in.
			this.seatView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_bottom_in));
			this.seatView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Returns true only when a visible panel was hidden, so the caller learns whether the call did
	 * anything; an uninflated or already hidden panel gives false.
	 */
	public boolean hideSeats() {
		if (this.seatView != null && this.seatView.getVisibility() == View.VISIBLE) {
			this.seatView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_bottom_out));
			this.seatView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Looks up every per-seat view, resets the four seat images to the empty-seat drawable, wires
	 * the clicks, then starts the server load; loadSeats must come after the lookups because its
	 * callback writes into these fields.
	 */
	private void bindViews(View photoView) {
		this.seatLayout = (LinearLayout) photoView.findViewById(R.id.ll_seat);

		this.seatImage1 = (ImageView) photoView.findViewById(R.id.image1);
		this.seatImage2 = (ImageView) photoView.findViewById(R.id.image2);
		this.seatImage3 = (ImageView) photoView.findViewById(R.id.image3);
		this.seatImage4 = (ImageView) photoView.findViewById(R.id.image4);

		setSeatImage(this.seatImage1, "");
		setSeatImage(this.seatImage2, "");
		setSeatImage(this.seatImage3, "");
		setSeatImage(this.seatImage4, "");

		this.nameView1 = (TextView) photoView.findViewById(R.id.name1);
		this.nameView2 = (TextView) photoView.findViewById(R.id.name2);
		this.nameView3 = (TextView) photoView.findViewById(R.id.name3);
		this.nameView4 = (TextView) photoView.findViewById(R.id.name4);

		this.occupyView1 = (TextView) photoView.findViewById(R.id.occupy1);
		this.occupyView2 = (TextView) photoView.findViewById(R.id.occupy2);
		this.occupyView3 = (TextView) photoView.findViewById(R.id.occupy3);
		this.occupyView4 = (TextView) photoView.findViewById(R.id.occupy4);

		this.headView1 = (ImageView) photoView.findViewById(R.id.head1);
		this.headView2 = (ImageView) photoView.findViewById(R.id.head2);
		this.headView3 = (ImageView) photoView.findViewById(R.id.head3);
		this.headView4 = (ImageView) photoView.findViewById(R.id.head4);

		this.seatClickLayout1 = (FrameLayout) photoView.findViewById(R.id.layout1);
		this.seatClickLayout2 = (FrameLayout) photoView.findViewById(R.id.layout2);
		this.seatClickLayout3 = (FrameLayout) photoView.findViewById(R.id.layout3);
		this.seatClickLayout4 = (FrameLayout) photoView.findViewById(R.id.layout4);

		this.crownImage1 = (ImageView) photoView.findViewById(R.id.iv_crwon_1);
		this.crownImage2 = (ImageView) photoView.findViewById(R.id.iv_crwon_2);
		this.crownImage3 = (ImageView) photoView.findViewById(R.id.iv_crwon_3);
		this.crownImage4 = (ImageView) photoView.findViewById(R.id.iv_crwon_4);

		this.ticketNum1 = (TextView) photoView.findViewById(R.id.tv_num1);
		this.ticketNum2 = (TextView) photoView.findViewById(R.id.tv_num2);
		this.ticketNum3 = (TextView) photoView.findViewById(R.id.tv_num3);
		this.ticketNum4 = (TextView) photoView.findViewById(R.id.tv_num4);


		this.seatLayout.setOnClickListener(this);
		this.occupyView1.setOnClickListener(this);
		this.occupyView2.setOnClickListener(this);
		this.occupyView3.setOnClickListener(this);
		this.occupyView4.setOnClickListener(this);
		this.seatClickLayout1.setOnClickListener(this);
		this.seatClickLayout2.setOnClickListener(this);
		this.seatClickLayout3.setOnClickListener(this);
		this.seatClickLayout4.setOnClickListener(this);

		photoView.findViewById(R.id.interception_touch).setOnClickListener(this);

		loadSeats();
		setSeatsVisible(0);
	}

	/**
	 * Sizes a ListView to show every row without scrolling: each adapter row is measured with an
	 * unspecified spec of 0 and the heights are summed, plus one divider between each pair. For
	 * example, three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124. A list without an
	 * adapter is left unchanged.
	 */
	private void fitListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;

		int length = adapter.getCount();
		int height = 0;
		for (int i = 0; i < length; i++) {
			View view = adapter.getView(i, null, listView);
			view.measure(0, 0);
			height = height + view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + (listView.getDividerHeight() * (listView.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Fills one guard slot: a null guard clears the name, shows the default avatar, hides the
	 * crown and makes the slot clickable; a present guard shows nickname, avatar and crown image
	 * and removes the slot's click listener, so only empty slots react to taps.
	 */
	private void bindGuard(LinearLayout layout, CircularImageView avatar, TextView name, ImageView crown, GuardEntity guard) {
		if (guard == null) {
			name.setText("");
			avatar.setImageResource(R.drawable.anthor_moren);
			crown.setVisibility(View.INVISIBLE);
			layout.setOnClickListener(this);
		} else {
			name.setText(guard.getNickname());
			NineShowApplication.displayImage(avatar, guard.getHeadimage());
			NineShowApplication.displayImage(crown, guard.getUrl());
			crown.setVisibility(View.VISIBLE);
			layout.setOnClickListener(null);
		}
	}

	/**
	 * 0 shows the seat row; any other value makes it INVISIBLE, which keeps its layout space.
	 */
	private void setSeatsVisible(int show) {
		if (this.context == null) return;

		this.seatLayout.setVisibility(show == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Fetches the room's seat occupants and redraws all four seats. The response must carry code
	 * "200" and a data object keyed by seat id; each present seat gets name, seat image, avatar
	 * and counts, and each absent seat is reset to counts of 1 and the empty-seat image.
	 */
	public void loadSeats() {
		NSHttpClient httpClient = NSHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", this.roomId);
		httpClient.request("https://api.liveshow.example/room/getSeatUser", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A null body is ignored silently; a parse error, or a JSONException from
				// getString on a missing key, is caught and printed, which stops processing at the
				// seat that failed and leaves the following seats as they were.
				if (responseString != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String seatId1 = "2000018";
						String seatId2 = "2000019";
						String seatId3 = "2000020";
						String seatId4 = "2000021";
						if ("200".equals(jsonObject.optString("code"))) {
							// Listeners are re-attached only while clicks are enabled; with clicks
							// off, the controls keep whatever bindViews set.
							if (clickable) {
								occupyView1.setOnClickListener(SofaSeatManager.this);
								occupyView2.setOnClickListener(SofaSeatManager.this);
								occupyView3.setOnClickListener(SofaSeatManager.this);
								occupyView4.setOnClickListener(SofaSeatManager.this);
								seatClickLayout1.setOnClickListener(SofaSeatManager.this);
								seatClickLayout2.setOnClickListener(SofaSeatManager.this);
								seatClickLayout3.setOnClickListener(SofaSeatManager.this);
								seatClickLayout4.setOnClickListener(SofaSeatManager.this);
							}
							JSONObject content = jsonObject.optJSONObject("data");
							if (null != content && content.has(seatId1)) {
								JSONObject user = content.optJSONObject(seatId1);
								String meNickname = user.getString("srcnickname");
								nameView1.setText(meNickname);
								setSeatImage(seatImage1, meNickname);
								// An srcUidStatus of 1 hides the occupant's picture: the empty uri
								// makes the loader show the placeholder, and the stored null makes
								// setHeadBackground show the placeholder too if this seat leads.
								if(user.optInt("srcUidStatus") == 1){
									NineShowApplication.imageLoader.displayImage("",headView1,displayOptions);
									seatAvatarUrls.put(2000018, null);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"),headView1,displayOptions);
									seatAvatarUrls.put(2000018, user.getString("srcheadimage120"));
								}
								// Example: giftcount 5 gives ticketCount1 6, the value shown on
								// the label and pre-filled when this seat is tapped; a missing
								// giftcount reads as 0 and gives 1.
								ticketCount1 = user.optInt("giftcount")+1;
								giftCount1 = user.optInt("giftcount");

							} else {
								// An absent seat falls back to 1 for both counts, the same values
								// the constructor sets.
								ticketCount1 = 1 ;
								giftCount1 = 1;
								setSeatImage(seatImage1, "");
							}
							ticketNum1.setText("票数:" + ticketCount1);
							if (null != content && content.has(seatId2)) {
								JSONObject user = content.optJSONObject(seatId2);
								String meNickname = user.getString("srcnickname");
								nameView2.setText(user.getString("srcnickname"));
								setSeatImage(seatImage2, meNickname);
								if(user.optInt("srcUidStatus") == 1){
									NineShowApplication.imageLoader.displayImage("",headView2,displayOptions);
									seatAvatarUrls.put(2000019, null);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"),headView2,displayOptions);
									seatAvatarUrls.put(2000019, user.getString("srcheadimage120"));
								}
								ticketCount2 = user.optInt("giftcount")+1;
								giftCount2 = user.optInt("giftcount");
							} else {
								ticketCount2 = 1;
								giftCount2 = 1;
								setSeatImage(seatImage2, "");
							}
							ticketNum2.setText("票数:" + ticketCount2);
							if (null != content && content.has(seatId3)) {
								JSONObject user = content.optJSONObject(seatId3);
								String meNickname = user.getString("srcnickname");
								nameView3.setText(meNickname);
								setSeatImage(seatImage3, meNickname);
								if(user.optInt("srcUidStatus") == 1){
									NineShowApplication.imageLoader.displayImage("",headView3,displayOptions);
									seatAvatarUrls.put(2000020, null);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"),headView3,displayOptions);
									seatAvatarUrls.put(2000020, user.getString("srcheadimage120"));
								}
								ticketCount3 = user.optInt("giftcount")+1;
								giftCount3 = user.optInt("giftcount");
							} else {
								ticketCount3 = 1;
								giftCount3 = 1;
								setSeatImage(seatImage3, "");
							}
							ticketNum3.setText("票数:" + ticketCount3);

							if (null != content && content.has(seatId4)) {
								JSONObject user = content.optJSONObject(seatId4);
								String meNickname = user.getString("srcnickname");
								nameView4.setText(meNickname);
								setSeatImage(seatImage4, meNickname);
								if(user.optInt("srcUidStatus") == 1){
									NineShowApplication.imageLoader.displayImage("",headView4,displayOptions);
									seatAvatarUrls.put(2000021, null);
								}else{
									NineShowApplication.imageLoader.displayImage(user.getString("srcheadimage120"),headView4,displayOptions);
									seatAvatarUrls.put(2000021, user.getString("srcheadimage120"));
								}

								ticketCount4 = user.optInt("giftcount")+1;
								giftCount4 = user.optInt("giftcount");
							} else {
								ticketCount4 = 1;
								giftCount4 = 1;
								setSeatImage(seatImage4, "");
							}
							ticketNum4.setText("票数:" + ticketCount4);
							// Crowns are recomputed only after all four counts are set, since each
							// comparison reads the other three.
							updateCrowns();
						} else {
							ToastUtil.show(context, "初始化沙发信息失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.show(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * Same request and parsing as loadSeats, but it touches no seat views: it only refreshes the
	 * avatar map and counts, then runs updateCrowns, whose crown changes are skipped while the
	 * crowns are unbound but which still refreshes the caller's background through
	 * setHeadBackground.
	 */
	public void loadSeatsSilently(Boolean b) {
		NSHttpClient httpClient = NSHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", this.roomId);
		httpClient.request("https://api.liveshow.example/room/getSeatUser", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String seatId1 = "2000018";
						String seatId2 = "2000019";
						String seatId3 = "2000020";
						String seatId4 = "2000021";
						if ("200".equals(jsonObject.optString("code"))) {
							JSONObject content = jsonObject.optJSONObject("data");
							if (null != content && content.has(seatId1)) {
								JSONObject user = content.optJSONObject(seatId1);
								if(user.optInt("srcUidStatus") == 1){
									seatAvatarUrls.put(2000018, null);
								}else{
									seatAvatarUrls.put(2000018, user.getString("srcheadimage120"));
								}
								ticketCount1 = user.optInt("giftcount")+1;
								giftCount1 = user.optInt("giftcount");
							} else {
								ticketCount1 = 1 ;
								giftCount1 = 1;
							}
							if (null != content && content.has(seatId2)) {
								JSONObject user = content.optJSONObject(seatId2);
								if(user.optInt("srcUidStatus") == 1){
									seatAvatarUrls.put(2000019, null);
								}else{
									seatAvatarUrls.put(2000019, user.getString("srcheadimage120"));
								}
								ticketCount2 = user.optInt("giftcount")+1;
								giftCount2 = user.optInt("giftcount");
							} else {
								ticketCount2 = 1;
								giftCount2 = 1;
							}
							if (null != content && content.has(seatId3)) {
								JSONObject user = content.optJSONObject(seatId3);
								if(user.optInt("srcUidStatus") == 1){
									seatAvatarUrls.put(2000020, null);
								}else{
									seatAvatarUrls.put(2000020, user.getString("srcheadimage120"));
								}
								ticketCount3 = user.optInt("giftcount")+1;
								giftCount3 = user.optInt("giftcount");
							} else {
								ticketCount3 = 1;
								giftCount3 = 1;
							}
							if (null != content && content.has(seatId4)) {
								JSONObject user = content.optJSONObject(seatId4);
								if(user.optInt("srcUidStatus") == 1){
									seatAvatarUrls.put(2000021, null);
								}else{
									seatAvatarUrls.put(2000021, user.getString("srcheadimage120"));
								}
								ticketCount4 = user.optInt("giftcount")+1;
								giftCount4 = user.optInt("giftcount");
							} else {
								ticketCount4 = 1;
								giftCount4 = 1;
							}
							updateCrowns();
						} else {
							ToastUtil.show(context, "初始化沙发信息失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.show(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * A seat is crowned only if its ticketCount is strictly greater than each of the other three,
	 * and a crowned seat also has its avatar pushed to the background; ties leave this first pass
	 * with no crown.
	 */
	private void updateCrowns() {
		if(ticketCount1 > ticketCount2 && ticketCount1>ticketCount3 && ticketCount1>ticketCount4){
			if(crownImage1!=null)
				crownImage1.setVisibility(View.VISIBLE);
			setHeadBackground(1);
		}else{
			if(crownImage1!=null)
				crownImage1.setVisibility(View.INVISIBLE);
		}
		if(ticketCount2 > ticketCount1 && ticketCount2>ticketCount3 && ticketCount2>ticketCount4){
			if(crownImage2!=null)
				crownImage2.setVisibility(View.VISIBLE);
			setHeadBackground(2);
		}else{
			if(crownImage2!=null)
				crownImage2.setVisibility(View.INVISIBLE);
		}
		if(ticketCount3 > ticketCount1 && ticketCount3>ticketCount2 && ticketCount3>ticketCount4){
			if(crownImage3!=null)
				crownImage3.setVisibility(View.VISIBLE);
			setHeadBackground(3);
		}else{
			if(crownImage3!=null)
				crownImage3.setVisibility(View.INVISIBLE);
		}
		if(ticketCount4 > ticketCount1 && ticketCount4 > ticketCount2 && ticketCount4>ticketCount3){
			if(crownImage4!=null)
				crownImage4.setVisibility(View.VISIBLE);
			setHeadBackground(4);
		}else{
			if(crownImage4!=null)
				crownImage4.setVisibility(View.INVISIBLE);
		}

		// Fallback when no seat leads strictly: seat 1 is crowned if its count exceeds 1. For
		// counts 3, 3, 1, 1 the first pass crowns nobody and this branch crowns seat 1; for 1, 1,
		// 1, 1 nobody is crowned. The other three crowns are read without null checks, relying on
		// bindViews binding all four together.
		if(crownImage1!=null && crownImage1.getVisibility()== View.INVISIBLE &&crownImage2.getVisibility()==View.INVISIBLE && crownImage3.getVisibility()==View.INVISIBLE && crownImage4.getVisibility()==View.INVISIBLE){
			if(ticketCount1>1){
				crownImage1.setVisibility(View.VISIBLE);
				setHeadBackground(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap first requires a logged-in user; without one a login dialog opens and nothing
		// else happens.
		if(NineShowApplication.currentUser == null){
			CommonUtil.showLoginDialog((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
			return;
		}
		// Both the occupy label and the frame of a seat open the buy dialog with that seat's
		// current ticketCount and id; the seat row itself matches no case.
		switch (v.getId()) {
			case R.id.occupy1:
			case R.id.layout1:
				showBuyDialog(ticketCount1, 2000018);
				break;
			case R.id.occupy2:
			case R.id.layout2:
				showBuyDialog(ticketCount2, 2000019);
				break;
			case R.id.occupy3:
			case R.id.layout3:
				showBuyDialog(ticketCount3, 2000020);
				break;
			case R.id.occupy4:
			case R.id.layout4:
				showBuyDialog(ticketCount4, 2000021);
				break;
			case R.id.interception_touch:
				this.seatListener.onOutsideClick();
				break;
		}
	}

	/**
	 * Sends the typed count and the seat id as gid for this room. Codes 200, 4601 and 4202 each
	 * have their own outcome, with 4202 sending the user to login; the seat views are not changed
	 * here, so a new occupant appears only through updateSeat or another load.
	 */
	private void buySeat(long count, int seat) {
		NSHttpClient httpClient = NSHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", this.roomId);
		params.put("count", count + "");
		params.put("gid", seat + "");
		httpClient.request("https://api.liveshow.example/send/buySeat", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String code = jsonObject.optString("code");


						if ("200".equals(code)) {
							ToastUtil.show(context, "抢座成功");
						} else if ("4601".equals(code)) {
							ToastUtil.show(context, "沙发数量不足");
						} else if ("4202".equals(code)) {
							LoginRedirector.toLogin((Activity) context, roomId);
						} else {
							ToastUtil.show(context, "抢座失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.show(context, "网络连接超时,请重试");
			}
		});
	}

	/**
	 * Applies one seat's new occupant. The early return skips the update while the panel was never
	 * inflated, and an unknown seat id is ignored. ticket is treated like giftcount, so ticket 4
	 * sets ticketCount 5 and giftCount 4. Unlike the loaders, this displays and stores the given
	 * image with no status check.
	 */
	public void updateSeat(int seat, String nickname, String image, int ticket) {
		switch (seat) {
			case 2000018:
				if(nameView1 == null || headView1 == null) return;
				nameView1.setVisibility(View.VISIBLE);
				nameView1.setText(nickname);
				NineShowApplication.imageLoader.displayImage(image,headView1,displayOptions);
				seatAvatarUrls.put(2000018, image);
				setSeatImage(seatImage1, nickname);
				ticketCount1 = ticket+1;
				giftCount1 = ticket;
				ticketNum1.setText("票数:" + ticketCount1);
				updateCrowns();
				break;
			case 2000019:
				if(nameView2 == null || headView2 == null) return;
				nameView2.setVisibility(View.VISIBLE);
				nameView2.setText(nickname);
				NineShowApplication.imageLoader.displayImage(image,headView2,displayOptions);
				seatAvatarUrls.put(2000019, image);
				setSeatImage(seatImage2, nickname);
				ticketCount2 = ticket+1;
				giftCount2 = ticket;
				ticketNum2.setText("票数:" + ticketCount2);
				updateCrowns();
				break;
			case 2000020:
				if(nameView3 == null || headView3 == null) return;
				nameView3.setVisibility(View.VISIBLE);
				nameView3.setText(nickname);
				NineShowApplication.imageLoader.displayImage(image,headView3,displayOptions);
				seatAvatarUrls.put(2000020, image);
				setSeatImage(seatImage3, nickname);
				ticketCount3 = ticket+1;
				giftCount3 = ticket;
				ticketNum3.setText("票数:" + ticketCount3);
				updateCrowns();
				break;
			case 2000021:
				if(nameView4 == null || headView4 == null) return;
				nameView4.setVisibility(View.VISIBLE);
				nameView4.setText(nickname);
				NineShowApplication.imageLoader.displayImage(image,headView4,displayOptions);
				seatAvatarUrls.put(2000021, image);
				setSeatImage(seatImage4, nickname);
				ticketCount4 = ticket+1;
				giftCount4 = ticket;
				ticketNum4.setText("票数:" + ticketCount4);
				updateCrowns();
				break;
			default:
				break;
		}
	}

	/**
	 * Null, empty or the fixed placeholder nickname all draw the empty-seat image; any other name
	 * draws the occupied one.
	 */
	private void setSeatImage(ImageView imageView, String name) {
		if (TextUtils.equals(name, "虚位以待")||TextUtils.isEmpty(name)) {
			imageView.setImageResource(R.drawable.ns_live_seat_need_men);
		} else {
			imageView.setImageResource(R.drawable.ns_live_seat);
		}
	}

	/**
	 * Opens the count dialog for one seat, with the listener's panel disabled until the dialog
	 * goes away.
	 */
	private void showBuyDialog(final int ticketNum, final int seatId) {
		this.seatListener.setPanelEnabled(false);
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		dialog.setView(((Activity)context).getLayoutInflater().inflate(R.layout.ns_live_occupy_seat_dialog, null));
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		View dialogView = LayoutInflater.from(context).inflate(R.layout.ns_live_occupy_seat_dialog, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager)dialogView.getContext().getSystemService("window");
		Display display = wm.getDefaultDisplay();
		// The dialog is 80% of the display width, so a 1080 px screen gives 1080 / 10 × 8 = 864
		// px.
		lp.width = (int)((display.getWidth()/10.0f)*8.0f );
		dialog.getWindow().setAttributes(lp);
		// The window content is replaced with dialogView, so every control below is looked up in
		// that view, not in the one passed to setView.
		dialogWindow.setContentView(dialogView);
		final EditText textView = (EditText) dialogView.findViewById(R.id.eidt);
		// Pre-filled with the seat's ticketCount; the entered count is not compared with it here,
		// and the server's response code decides the outcome.
		textView.setText(ticketNum+"");
		textView.setFocusableInTouchMode(true);//设置可触摸
		TextView title = (TextView) dialogView.findViewById(com.doutu.sdk.R.id.title);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
		title.setText(Html.fromHtml("此座最少需要 "+"<font color=\"#ff638a\">" + ticketNum + "</font>"+"张票"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
					SofaSeatManager.this.seatListener.setPanelEnabled(true);
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Non-numeric input keeps the dialog open; valid input re-enables the panel,
				// closes the dialog and sends the parsed count.
				if (!CommonUtil.isNumeric(textView.getText().toString())) {
					CommonUtil.showToast("请输入数字");
				}else{
					if(dialog!=null){
						SofaSeatManager.this.seatListener.setPanelEnabled(true);
						dialog.dismiss();
					}
					buySeat(Long.valueOf(textView.getText().toString()).longValue(), seatId);
				}
			}
		});

		//Dialog消失监听事件
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Re-enabling here covers every way the dialog can close, such as the back key, so
				// the panel is not left disabled.
				if(SofaSeatManager.this.seatListener != null){
					SofaSeatManager.this.seatListener.setPanelEnabled(true);
				}
			}
		});

	}

	/**
	 * True only after the stub has been inflated and while the panel is visible; loadSeatsSilently
	 * alone never makes it true.
	 */
	public boolean isSeatShowing(){
		return this.seatView!=null && this.seatView.getVisibility()==View.VISIBLE;
	}

	public void ignoreClick(View v) {
	}

	/**
	 * Shows the caller's header and loads the avatar of seat position 1 to 4 into the background
	 * image over the logo backdrop; a null or missing url, as stored for hidden occupants, shows
	 * the placeholder. Other positions only show the header and set the backdrop, and nothing
	 * happens without a background view.
	 */
	public void setHeadBackground(int position){
		if(backgroundView == null) return;
		this.backgroundView.setVisibility(View.VISIBLE);
		this.backgroundImage.setBackgroundResource(R.drawable.logo);
		switch (position){
			case 1:
				NineShowApplication.imageLoader.displayImage(seatAvatarUrls.get(2000018),this.backgroundImage,displayOptions);
				break;
			case 2:
				NineShowApplication.imageLoader.displayImage(seatAvatarUrls.get(2000019),this.backgroundImage,displayOptions);
				break;
			case 3:
				NineShowApplication.imageLoader.displayImage(seatAvatarUrls.get(2000020),this.backgroundImage,displayOptions);
				break;
			case 4:
				NineShowApplication.imageLoader.displayImage(seatAvatarUrls.get(2000021),this.backgroundImage,displayOptions);
				break;
		}
	}
}
