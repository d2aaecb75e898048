/*
 * Lets the user choose who may add them as a friend, using four rows, each tied to a radio button
 * and an int type from 1 to 4. When the view is created, the type stored in UserConfigPrefs checks
 * the matching radio, and selectedRadioId records it as the last confirmed choice. Tapping a row
 * posts that type to the server while a loading dialog is shown. A response with code 200 saves
 * the type, moves selectedRadioId to the tapped radio and leaves only that radio checked. A
 * network error, a non-200 code or an unparsable body re-checks the previously confirmed radio
 * instead.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.UserConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 添加好友设置（谁可以添加我为好友）
 */
public class FriendSettingFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Type codes sent as the "type" request parameter and stored in UserConfigPrefs; the switch in
     * onCreateView uses the same literal values 1 to 4.
     */
    public static int TYPE_ALL = 1;
    public static int TYPE_NONE = 2;
    public static int TYPE_ANCHOR_ONLY = 3;
    public static int TYPE_LEVEL_LIMIT = 4; //对等级有要求

    private TextView titleView;
    private LinearLayout llAddAll;
    private LinearLayout llAddAnchorOnly;
    private LinearLayout llLevelLimit;
    private LinearLayout llAddNone;
    private RadioButton rbAddAll;
    private RadioButton rbAnchorOnly;
    private RadioButton rbLevelLimit;
    private RadioButton rbAddNone;
    /**
     * Id of the radio whose type the server last accepted, or that was restored from prefs; the
     * failure paths re-check this radio.
     */
    private int selectedRadioId = 0;
    private RadioGroup radioGroup;
    private Dialog loadingDialog;

    public FriendSettingFragment() {

    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.im_setting_layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The title id comes from the SDK's R class, while every other id here comes from the
        // app's R class.
        titleView = (TextView) rootView.findViewById(com.doutu.sdk.R.id.title);
        titleView.setText("好友设置");
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        llAddAll = (LinearLayout) rootView.findViewById(R.id.ll_add_all);
        llAddAnchorOnly = (LinearLayout) rootView.findViewById(R.id.ll_add_anchor_only);
        llLevelLimit = (LinearLayout) rootView.findViewById(R.id.ll_level_limit);
        llAddNone = (LinearLayout) rootView.findViewById(R.id.ll_add_none);
        CommonUtil.setClickEffect(llAddAll, true);
        CommonUtil.setClickEffect(llAddAnchorOnly, true);
        CommonUtil.setClickEffect(llLevelLimit, true);
        CommonUtil.setClickEffect(llAddNone, true);
        llAddAll.setOnClickListener(this);
        llAddAnchorOnly.setOnClickListener(this);
        llLevelLimit.setOnClickListener(this);
        llAddNone.setOnClickListener(this);
        rbAddAll = (RadioButton) rootView.findViewById(R.id.rb_add_all);
        rbAnchorOnly = (RadioButton) rootView.findViewById(R.id.rb_anchor_only);
        rbLevelLimit = (RadioButton) rootView.findViewById(R.id.rb_level_limit);
        rbAddNone = (RadioButton) rootView.findViewById(R.id.rb_add_none);
        // The stored type picks the initially checked radio; a value outside 1 to 4 leaves none of
        // them checked.
        int addFriendType = UserConfigPrefs.getInstance().getAddFriendType();
        switch (addFriendType) {
            case 1:
                rbAddAll.setChecked(true);
                break;
            case 2:
                rbAddNone.setChecked(true);
                break;
            case 3:
                rbAnchorOnly.setChecked(true);
                break;
            case 4:
                rbLevelLimit.setChecked(true);
                break;
        }
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_im);
        // This must run after the switch so it captures the restored choice; if no radio was
        // checked, RadioGroup returns -1.
        selectedRadioId = radioGroup.getCheckedRadioButtonId();
        return rootView;
    }

    /**
     * Unchecks all four radios so that, after a successful save, only the radio checked next stays
     * selected.
     */
    private void clearRadioCheck() {
        rbAddAll.setChecked(false);
        rbAnchorOnly.setChecked(false);
        rbLevelLimit.setChecked(false);
        rbAddNone.setChecked(false);
    }


    /**
     * The null check is needed because loadingDialog is only created in onStart, and only when the
     * fragment has an activity.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts the chosen type and, on success, makes radioButton the confirmed selection; the
     * callbacks below update the dialog, the prefs and the radios.
     */
    private void sendFriendRequestConfig(final int type, final RadioButton radioButton) {
        // The local variable has the same name as its type, so the fully qualified class name is
        // needed to reach the static getInstance.
        NSHttpClient NSHttpClient = com.ixvavel.sixninexiu.common.net.NSHttpClient.getInstance();
        NSRequestParams NSRequestParams = new NSRequestParams();
        NSRequestParams.put("type", type);
        NSHttpClient.post("https://api.liveapp.example/im/setFriendRequestConfig", NSRequestParams,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          BaseResultInfo response) {
                        dismissLoadingDialog();
                        ToastUtil.show(NineShowApplication.appContext, "设置失败!网络错误!");
                        // Restores the last confirmed radio; findViewById returns null for an id
                        // of -1 (nothing was checked at creation), and in that case this is
                        // skipped.
                        if (radioGroup.findViewById(selectedRadioId) != null) {
                            ((RadioButton) radioGroup.findViewById(selectedRadioId)).setChecked(true);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseResultInfo response) {
                        dismissLoadingDialog();
                        if (response != null) {
                            // Only code 200 counts as success; any other code goes to the message
                            // and rollback branch below.
                            if (response.getCode() == 200) {
                                // Maps each type to the same int in prefs; for example, tapping
                                // the level-limit row sends 4 and then stores 4.
                                if (type == TYPE_ALL) {
                                    UserConfigPrefs.getInstance().setAddFriendType(1);
                                } else if (type == TYPE_NONE) {
                                    UserConfigPrefs.getInstance().setAddFriendType(2);
                                } else if (type == TYPE_ANCHOR_ONLY) {
                                    UserConfigPrefs.getInstance().setAddFriendType(3);
                                } else if (type == TYPE_LEVEL_LIMIT) {
                                    UserConfigPrefs.getInstance().setAddFriendType(4);
                                }
                                // selectedRadioId is updated before the radios change, so a later
                                // failed request rolls back to this newly accepted choice.
                                selectedRadioId = radioButton.getId();
                                clearRadioCheck();
                                radioButton.setChecked(true);

                                ToastUtil.show(NineShowApplication.appContext,
                                        "设置成功!");
                            } else {
                                // Shows the server's message when there is one, otherwise a
                                // generic failure text.
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    ToastUtil.show(NineShowApplication.appContext,
                                            "设置失败!");
                                } else {
                                    ToastUtil.show(NineShowApplication.appContext, response
                                            .getMessage());
                                }
                                if (radioGroup.findViewById(selectedRadioId) != null) {
                                    ((RadioButton) radioGroup.findViewById(selectedRadioId)).setChecked(true);
                                }
                            }
                        } else {
                            // A null response comes from parseResponse when the body could not be
                            // parsed as JSON.
                            ToastUtil.show(NineShowApplication.appContext,
                                    "设置失败!");
                            if (radioGroup.findViewById(selectedRadioId) != null) {
                                ((RadioButton) radioGroup.findViewById(selectedRadioId)).setChecked(true);
                            }
                        }
                    }

                    // Parses the body with Gson; a JsonSyntaxException is only printed, and null
                    // is returned, which the callbacks treat as a failure.
                    @Override
                    protected BaseResultInfo parseResponse(
                            String rawJsonData, boolean isFailure) throws Throwable {
                        Gson g = new GsonBuilder().create();
                        BaseResultInfo info = null;
                        try {
                            info = g.fromJson(rawJsonData, BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return info;
                    }

                    // The dialog is only created while the fragment has an activity, so
                    // dismissLoadingDialog must tolerate a null field.
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (getActivity() != null) {
                            loadingDialog = CommonUtil.createLoadingDialog(getActivity(), "设置中...", true);
                            loadingDialog.show();
                        }
                    }
                });
    }


    /**
     * Each row maps to its type code and radio; the null checks skip a request if the radios have
     * not been bound yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_all:
                if (rbAddAll != null) {
                    sendFriendRequestConfig(TYPE_ALL, rbAddAll);
                }
                break;
            case R.id.ll_add_none:
                if (rbAddNone != null) {
                    sendFriendRequestConfig(TYPE_NONE, rbAddNone);
                }
                break;
            case R.id.ll_add_anchor_only:
                if (rbAnchorOnly != null) {
                    sendFriendRequestConfig(TYPE_ANCHOR_ONLY, rbAnchorOnly);
                }
                break;
            case R.id.ll_level_limit:
                if (rbLevelLimit != null) {
                    sendFriendRequestConfig(TYPE_LEVEL_LIMIT, rbLevelLimit);
                }
                break;
        }
    }
}
