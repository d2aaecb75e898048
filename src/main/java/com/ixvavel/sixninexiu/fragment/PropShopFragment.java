/*
 * Sells two prop cards, a stealth card and a picture card, to the logged-in user or as a gift to
 * another account. A buy button tap first fixes the card's type, key and monthly price in shared
 * fields through selectCard, then showBuyDialog opens a bottom dialog where the user picks month
 * or year and a count. Every change to the unit or count calls updatePrice, which rewrites
 * totalPrice and monthsCount from the count shown in timeView. Buying for oneself calls buyCard
 * directly; gifting first runs searchAccount and calls buyCard only when the lookup returns code
 * 200. buyCard sends monthsCount as "times" and, on success, updates the cached current user.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AppStatus;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.LoginRedirector;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.doutu.card.DoutuCardStore;
import com.ixvavel.sixninexiu.event.EventBus;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 道具商城
 */
public class PropShopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Card code used to choose the endpoint in buyCard: 2 is the stealth card and 3 is the picture
     * card; selectCard sets it.
     */
    private int cardType;
    private String cardKey;
    private String purchaseTitle;
    private String cardName;
    /**
     * Price per month in 九币, for example 100000 for the stealth card; updatePrice multiplies it by
     * the month count.
     */
    private int cardPrice;
    /**
     * Display string replaced for each card in onClick; it starts with a monthly price text.
     */
    String priceText = "30000九币/月";
    private TextView buyButton;

    private LinearLayout doutuSection;

    /**
     * One loading dialog is shared by the lookup and purchase requests; each request's onStart
     * overwrites it.
     */
    private Dialog loadingDialog;

    //超狡黠账号
    private TextView receiverNameView;
    private EditText receiverAccountInput;
    private TextView sendTypeView;
    private TextView monthlyButton;
    private TextView yearButton;
    private TextView timeView;
    private TextView timeUnitView;
    private TextView priceView;
    private TextView restMoneyView;

    //超_账号_送别人
    private int sendMode = 0; //0_自己;1_别人
    //时间单位:0_月;1_年
    private int timeUnitMode = 0;

    /**
     * Months to buy, sent to the server as "times"; only updatePrice sets it, from the count and
     * unit on screen.
     */
    private int monthsCount = 0;
    /**
     * Price of the current selection, shown in priceView; updatePrice sets it.
     */
    long totalPrice;
    /**
     * Receiver account typed in gift mode; buyCard sends it as "profituid".
     */
    private String accountId;
    /**
     * Count choices as strings, with entry i holding i+1: "1".."12" for months or "1","2" for
     * years; the +/- buttons and the popup list index into it.
     */
    private ArrayList<String> timeOptions;
    /**
     * A new popup is created on each tap of the count and dismissed when a row is picked.
     */
    private PopupWindow popupWindow;
    private TimeOptionAdapter optionAdapter;

    /**
     * Values of timeUnitMode; they also select the list that fillTimeOptions builds.
     */
    private static final int UNIT_MONTH = 0;
    private static final int UNIT_YEAR = 1;

    /**
     * Card codes that match the three branches in buyCard; only the stealth and picture codes are
     * reachable from selectCard.
     */
    private int loverCardType = 1;
    private int stealthCardType = 2;
    private int pictureCardType = 3;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflate(LayoutInflater inflate) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        return inflate.inflate(R.layout.shop_prop_layout, null);
    }

    @Override
    public String getFragmentTag() {
        return "道具商城";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound here, after BaseFragment's onCreateView has built the view that
        // getView returns.
        bindViews(getView());
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.invisibility_card_buy).setOnClickListener(this);
        rootView.findViewById(R.id.doubi_card_buy).setOnClickListener(this);
        doutuSection = (LinearLayout) rootView.findViewById(R.id.ll_shop_doutu);
        // The picture-card section is shown only when the application flag imageCacheEnabled is
        // set.
        if (NineShowApplication.imageCacheEnabled) {
            doutuSection.setVisibility(View.VISIBLE);
        } else {
            doutuSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // selectCard must run before showBuyDialog, because the dialog reads cardType and its
        // handlers read cardPrice from the fields it sets.
        switch (view.getId()) {
            case R.id.invisibility_card_buy:
                priceText = "100000九币";
                selectCard(R.id.invisibility_card_buy);
                showBuyDialog(cardType);
                break;
            case R.id.doubi_card_buy:
                priceText = "20000九币";
                selectCard(R.id.doubi_card_buy);
                showBuyDialog(cardType);
                break;
            default:
                break;
        }
    }

    /**
     * Ids other than the two buy buttons leave the previous card's values in place.
     */
    private void selectCard(int id) {
        switch (id) {
            case R.id.invisibility_card_buy:
                purchaseTitle = "购买隐身卡";
                cardType = stealthCardType;
                this.cardName = "隐身卡";
                cardKey = "invisibility";
                cardPrice = 100000;
                break;
            case R.id.doubi_card_buy:
                purchaseTitle = "购买斗图卡";
                cardType = pictureCardType;
                this.cardName = "斗图卡";
                cardKey = "doubi";
                cardPrice = 20000;
                break;
        }
    }

    /**
     * Uses the final parameter cardType, not the field, so the success handler updates state for
     * the card that was actually requested.
     */
    private void buyCard(final int cardType, String accountid) {
        // Stays empty for codes other than 1, 2 and 3.
        String url = "";
        if (cardType == 1) {
            url = "https://api.liveshop.example/shop/buyLoverCard";
        } else if (cardType == 2) {
            url = "https://api.liveshop.example/shop/buyStealthCard";
        } else if (cardType == 3) {
            url = "https://api.liveshop.example/shop/buyPictureCard";
        }

        // With no logged-in user a toast is shown and no request is sent.
        if (NineShowApplication.currentUser == null) {
            CommonUtil.showToast("请登录！");
            return;
        }

        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // An empty account id means the buyer receives the card, so "profituid" is left out.
        if (!TextUtils.isEmpty(accountid)) {
            params.put("profituid", accountid);
        }
        // monthsCount comes from the last updatePrice call. For example, 2 years gives 24.
        params.put("times", monthsCount);
        // The user's token goes in the URL query; the other values travel as request params.
        client.request(url + "?token=" + NineShowApplication.currentUser.getToken(), params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog = CommonUtil.createLoadingDialog(getActivity(), "购买中...", true);
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("LiveShop", "ShopPropFragment onSuccess = " + responseString);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // A null body dismisses the loader but shows no message.
                        if (responseString != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseString);
                                String code = jsonObject.optString("code");
                                //购买成功
                                if (TextUtils.equals(code, "200")) {
                                    ToastUtil.show(getActivity(), "购买成功!");
                                    AppStatus.getInstance().refresh();

                                    // The cached user is updated locally, so other screens see the
                                    // new card state without reloading the user.
                                    if (cardType == 2) {
                                        NineShowApplication.currentUser.setStealthState(1);
                                        NineShowApplication.currentUser.setStealthDueTime(30);
                                    } else if (cardType == 3) {
                                        NineShowApplication.currentUser.setPictureState(1);
                                        // A picture-card purchase clears the cached ticket,
                                        // reloads the card store and posts a refresh event to
                                        // listeners.
                                        NineShowApplication.currentUser.setDt_ticket("");
                                        DoutuCardStore.refresh(NineShowApplication.getInstance());
                                        EventBus.getInstance().post("by_doutu_refersh");
                                    }

                                } else if (TextUtils.equals(code, "4302")) {
                                    ToastUtil.show(getActivity(), "您还没有登录!");
                                } else if (TextUtils.equals(code, "4301")) {
                                    // Code 4301 opens the login screen, while 4302 only shows a
                                    // toast.
                                    LoginRedirector.toLogin(getActivity(), 0);
                                } else { //购买失败
                                    String message = jsonObject.optString("message");
                                    if (TextUtils.isEmpty(message)) {
                                        ToastUtil.showLong(NineShowApplication.appContext, "购买失败:" + code);
                                    } else {
                                        ToastUtil.showLong(NineShowApplication.appContext, "购买失败," + message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show(getActivity(), "购买失败，请重试!");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        Log.e("buyvip", "onFailure" + responseString);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Every transport failure shows the same timeout toast, whatever the
                        // status code.
                        CommonUtil.showToast("网络连接超时");
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void showBuyDialog(final int cardType) {
        //重置状态
        //时间单位:0_月;1_年
        timeUnitMode = 0;
        //超_账号_送别人
        //是否是自己;0_自己,1_别人
        sendMode = 0;

        // The window can be sized only after show(), so show() runs before getWindow is adjusted.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dView = inflater.inflate(R.layout.shop_super_account_dialog, null);
        dialog.setView(dView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // All lookups below use this inflation, which becomes the window's content, and not dView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
        // Sets the dialog width to the full screen width.
        lp2.width = NineShowApplication.getScreenWidth(getActivity());//全屏
        dialog.getWindow().setAttributes(lp2);

        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        //赠送对象
        receiverNameView = (TextView) view.findViewById(R.id.shop_super_recievername);
        //送别人_接受者stxt
        receiverAccountInput = (EditText) view.findViewById(R.id.shop_super_recieveraccount);
        //赠送方
        sendTypeView = (TextView) view.findViewById(R.id.shop_super_sendtype);
        //按月
        monthlyButton = (TextView) view.findViewById(R.id.shop_super_buymonthly);
        //按年
        yearButton = (TextView) view.findViewById(R.id.shop_super_buyyear);
        //时间_number
        timeView = (TextView) view.findViewById(R.id.shop_super_buytime);
        //時間的單位txt
        timeUnitView = (TextView) view.findViewById(R.id.shop_super_timeunit);
        //价格_number
        priceView = (TextView) view.findViewById(R.id.shop_super_buyprice);
        //余额txt
        restMoneyView = (TextView) view.findViewById(R.id.shop_super_restmoney);

        buyButton = (TextView) view.findViewById(R.id.shop_super_buy);

        TextView tv_delettime = (TextView) view.findViewById(R.id.tv_delettime);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_delettime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the count text is an integer; the minimum is 1.
                int numberTime = Integer.parseInt(timeView.getText().toString());
                if (numberTime <= 1)
                    return;
                else {
                    // Decrements through the list: a count of 3 reads index 1, which is "2".
                    timeView.setText(timeOptions.get(numberTime - 1 - 1));

                    updatePrice(cardPrice);

                }
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int numberTime = Integer.parseInt(timeView.getText().toString());
                // Increments through the list (count n reads index n, which is n+1), up to 12 in
                // month mode and 2 in year mode.
                if (timeUnitMode == UNIT_MONTH) {
                    if (numberTime >= 12)
                        return;
                    else {
                        timeView.setText(timeOptions.get(numberTime));
                        updatePrice(cardPrice);
                    }
                } else {
                    if (numberTime >= 2)
                        return;
                    else {
                        timeView.setText(timeOptions.get(numberTime));
                        updatePrice(cardPrice);
                    }
                }
            }
        });

        //获取接受者昵称
        //如果本人已登录,就给接受者显示本人昵称;
        if (!(null == NineShowApplication.currentUser || null == NineShowApplication.currentUser.getNickname())) {
            receiverNameView.setText(NineShowApplication.currentUser.getNickname());
            //事件_修改赠送者
            sendTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles between showing the user's own nickname and the account input; the
                    // label text swaps between the two string resources.
                    switch (sendMode) {
                        //当是赠送给自己时
                        case 0:
                            //隐藏自己的昵称输入框;显示_送别人_接受者的输入框
                            receiverNameView.setVisibility(View.GONE);
                            receiverAccountInput.setVisibility(View.VISIBLE);
                            // The account input is cleared each time gift mode is entered.
                            receiverAccountInput.setText("");

                            sendTypeView.setText(getActivity().getResources().getString(R.string.sendToSelf));
                            sendMode = 1;
                            break;
                        //当是赠送给别人时
                        case 1:
                            //隐藏_送别人_接受者的輸入框;显示自己的昵称输入框
                            receiverNameView.setVisibility(View.VISIBLE);
                            receiverAccountInput.setVisibility(View.GONE);

                            sendTypeView.setText(getActivity().getResources().getString(R.string.sendToOthers));
                            sendMode = 0;
                            break;
                    }
                }
            });

            monthlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectTimeUnit runs only when the unit actually changes, which resets the
                    // count to 1; tapping the current unit keeps the count and only recomputes the
                    // price.
                    if (timeUnitMode == UNIT_YEAR) {
                        selectTimeUnit(UNIT_MONTH);
                    }
                    updatePrice(cardPrice);
                }
            });
            yearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (timeUnitMode == UNIT_MONTH) {
                        selectTimeUnit(UNIT_YEAR);
                    }

                    updatePrice(cardPrice);
                }
            });

            // The option list is created here in month mode; the +/- buttons and the adapter
            // depend on it.
            timeOptions = new ArrayList<>();
            fillTimeOptions(0);
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListView listView = new ListView(getActivity());
                    listView.setCacheColorHint(0);
                    listView.setVerticalScrollBarEnabled(false);
                    listView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    listView.setCacheColorHint(0);
                    Drawable popupBackground = getActivity().getResources().getDrawable(R.drawable.shape_rectangle_corner);
                    listView.setBackgroundDrawable(popupBackground);
                    // The popup has the same width as the count view and is focusable; a new popup
                    // and adapter are built on each tap.
                    popupWindow = new PopupWindow(listView, timeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    optionAdapter = new TimeOptionAdapter();
                    listView.setAdapter(optionAdapter);
                    // A background drawable, fully transparent here, is set so the popup can be
                    // dismissed by touching outside it.
                    ColorDrawable cd = new ColorDrawable(0x000000);
                    popupWindow.setBackgroundDrawable(cd);
                    popupWindow.showAsDropDown(timeView, 0, -5);
                }
            });

            // Computes the first price from the count currently shown, before the user changes
            // anything.
            updatePrice(cardPrice);

            restMoneyView.setText(NineShowApplication.currentUser.getMoney() + "");

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gift mode checks the account input and defers the purchase to searchAccount,
                    // which also closes this dialog; self mode buys at once.
                    if (sendMode == 1) {
                        accountId = receiverAccountInput.getText().toString().trim();

                        if (TextUtils.isEmpty(accountId)) {
                            CommonUtil.showToast("请输入对方靓号");
                            return;
                        }
                        //根据accountId查询对应用户
                        searchAccount(accountId, dialog, cardPrice);
                    } else {
                        buyCard(cardType, "");
                        dialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * description:根据accountId查询对应用户
     *
     * @param accountId accountId
     * @param dialog    dialog
     */
    public void searchAccount(String accountId, final Dialog dialog, final int price) {
        final NSHttpClient client = NSHttpClient.getInstance();
        final NSRequestParams params = new NSRequestParams();
        params.put("accountid", accountId);
        // On code 200 the buy dialog closes and buyCard runs with the field cardType and this
        // account. Code 4303 keeps the dialog open so the account can be corrected. Any other
        // result closes the dialog and shows a toast.
        client.request("https://api.liveshop.example/shop/searchAccountid", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog = CommonUtil.createLoadingDialog(getActivity(), "查询中...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Relies on onStart having created loadingDialog before the response arrives.
                loadingDialog.dismiss();
                if (responseString != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseString);
                        String msg = jsonObject.optString("message");
                        String code = jsonObject.optString("code");
                        LogUtil.log("buyvip", "searchAccountId：responseString=" + responseString + ";msg=" + msg);
                        //查询靓号成功
                        if ("200".equals(code)) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            //为对方购买道具
                            buyCard(cardType, accountId);
                        } else if ("4303".equals(code)) {
                            // A confirm dialog with empty callbacks only informs the user; the buy
                            // dialog stays open.
                            CommonUtil.showConfirmDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1, new CommonUtil.CommonDialogCallback() {
                                @Override
                                public void cancle() {

                                }

                                @Override
                                public void confirm(String str) {

                                }
                            });
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtil.showToast(msg);
                            } else {
                                CommonUtil.showToast("服务端异常！");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CommonUtil.showToast("查询失败，请重试！");
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    CommonUtil.showToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadingDialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                CommonUtil.showToast("网络连接超时");
            }
        });

    }

    /**
     * description://根据时间单位\时间点\价格_按照屏幕上显示的价格w不同,分离数值
     *
     * @param price price
     */
    private void updatePrice(int price) {
        //拿到顯示上面TextView的時間点數值_将时间点转换成Int
        int time = Integer.valueOf(timeView.getText().toString().trim());

        // Example: a count of 2 in year mode with a price of 20000 gives 2*12*20000 = 480000, and
        // monthsCount becomes 24.
        if (timeUnitMode == UNIT_MONTH) {
            //月
            totalPrice = time * price;
        } else {
            //年
            totalPrice = (time * 12) * price;
        }
        //多少个月
        monthsCount = (timeUnitMode == UNIT_MONTH) ? time : (time * 12);

        // Only the total is shown; monthsCount is what the purchase request sends.
        priceView.setText(totalPrice + "");
    }

    /**
     * Restyles the two unit buttons, resets the count to "1" and rebuilds the option list; callers
     * then call updatePrice.
     */
    private void selectTimeUnit(int type) {
        switch (type) {
            case UNIT_MONTH:
                monthlyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                monthlyButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                yearButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                yearButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                timeUnitView.setText(getActivity().getResources().getString(R.string.month));
                timeView.setText("1");
                timeUnitMode = UNIT_MONTH;
                fillTimeOptions(0);
                // The adapter exists only after the count popup has been opened once.
                if (null != optionAdapter)
                    optionAdapter.notifyDataSetChanged();
                break;
            case UNIT_YEAR:
                monthlyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                monthlyButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                yearButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                yearButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                timeUnitView.setText(getActivity().getResources().getString(R.string.year));
                timeView.setText("1");
                timeUnitMode = UNIT_YEAR;
                fillTimeOptions(1);
                if (null != optionAdapter) {
                    optionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Requires timeOptions to be non-null; it is cleared first so that switching units replaces
     * the list rather than adding to it.
     */
    private void fillTimeOptions(int unit) {
        switch (unit) {
            case UNIT_MONTH:
                timeOptions.clear();
                //当切换为月时,给屏幕上的時間赋值_int 1~12
                for (int i = 1; i <= 12; i++) {
                    timeOptions.add("" + i);
                }
                break;
            case UNIT_YEAR:
                timeOptions.clear();
                //1~2 year
                for (int i = 1; i <= 2; i++) {
                    timeOptions.add("" + i);
                }
                break;
        }
    }

    /**
     * Reads the shared timeOptions on every call, so notifyDataSetChanged picks up a unit switch.
     */
    public class TimeOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == timeOptions ? 0 : timeOptions.size();
        }

        @Override
        public Object getItem(int i) {
            return null == timeOptions ? null : timeOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return null == timeOptions ? 0 : i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call instead of reusing the recycled view.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_superaccount_dialog_list_item, viewGroup, false);
            TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
            nameTV.setText(timeOptions.get(position));
            nameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a row closes the popup, shows that count and recomputes the price.
                    popupWindow.dismiss();
                    timeView.setText(timeOptions.get(position));
                    updatePrice(cardPrice);
                }
            });
            return view;
        }
    }
}
