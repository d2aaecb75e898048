/*
 * Lets a family manager choose which member title set the family uses, either one of seven presets
 * or a custom six-level set, and edit that custom set. onCreateView reads a FamilyHonor from the
 * host activity's intent, binds the views and highlights the set in use. When the honor allows
 * changes, it fills the custom row and shows it in place of the add row. Tapping a preset or the
 * custom row highlights it and, after a confirm dialog, posts its number (1 to 7, or 8 for
 * custom). The edit button and icon open a dialog whose six required fields are shown at once and
 * posted as one comma-separated string.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doutu.sdk.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyHonor;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.constant.AppConstants;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberTitleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Copied from FamilyHonor.isModify; when true, the custom title row replaces the add row.
     */
    private boolean isModifiable;
    private TextView titleText;
    /**
     * The honor's now value: "1" to "7" select a preset row, and any other value selects the
     * custom row.
     */
    private String currentHonorKey;
    private RelativeLayout titleItem1, titleItem2, titleItem3, titleItem4, titleItem5, titleItem6, titleItem7;
    private RelativeLayout addTitleLayout, customTitleLayout;
    private ImageButton editButton;
    /**
     * Comes from the host activity's intent; it stays null when the intent has no
     * familyHonorBundle, and then bindHonorState does nothing and familyId stays null.
     */
    private FamilyHonor familyHonor;
    private View rootView;
    /**
     * customTextN shows custom level N, filled from getL1 to getL6 or from the edit dialog.
     */
    private TextView customText1, customText2, customText3, customText4, customText5, customText6;
    private ImageView customIcon;
    /**
     * Taken from FamilyHonor.getFamily_id and sent as "fid" by both requests.
     */
    private String familyId;

    public MemberTitleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters here: the honor must be read and the views bound before bindHonorState
        // uses them, and listeners are attached last.
        readHonorArgument();
        bindViews(rootView);
        bindHonorState();
        bindClickListeners();
        return rootView;
    }

    private void bindHonorState() {
        if (familyHonor != null) {
            highlightCurrentItem();
            isModifiable = familyHonor.isModify();
            familyId = familyHonor.getFamily_id();
            // Only a modifiable honor shows the filled custom row; otherwise the visibility of the
            // add and custom rows stays as the layout sets it.
            if (isModifiable) {
                fillCustomTexts();
                customTitleLayout.setVisibility(View.VISIBLE);
                addTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    private void fillCustomTexts() {
        customText6.setText(familyHonor.getL6());
        customText5.setText(familyHonor.getL5());
        customText4.setText(familyHonor.getL4());
        customText3.setText(familyHonor.getL3());
        customText2.setText(familyHonor.getL2());
        customText1.setText(familyHonor.getL1());
    }

    private void readHonorArgument() {
        // This reads the activity's intent, not the fragment arguments; getActivity is available
        // because onCreateView runs while the fragment is attached.
        Bundle bundle = getActivity().getIntent().getBundleExtra("familyHonorBundle");
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("familyHonor");
            familyHonor = (FamilyHonor) serializable;
        }
    }

    private void highlightCurrentItem() {
        currentHonorKey = familyHonor.getNow();
        // Example: now "3" highlights titleItem3, while "8" or any other text outside "1" to "7"
        // falls through to the custom row.
        if (currentHonorKey.equals("1")) {
            highlightItem(titleItem1);
        } else if (currentHonorKey.equals("2")) {
            highlightItem(titleItem2);
        } else if (currentHonorKey.equals("3")) {
            highlightItem(titleItem3);
        } else if (currentHonorKey.equals("4")) {
            highlightItem(titleItem4);
        } else if (currentHonorKey.equals("5")) {
            highlightItem(titleItem5);
        } else if (currentHonorKey.equals("6")) {
            highlightItem(titleItem6);
        } else if (currentHonorKey.equals("7")) {
            highlightItem(titleItem7);
        } else {
            highlightItem(customTitleLayout);
        }
    }

    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("设置成员头衔");
        titleItem1 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile);
        titleItem2 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile2);
        titleItem3 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile3);
        titleItem4 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile4);
        titleItem5 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile5);
        titleItem6 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile6);
        titleItem7 = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_settile7);
        addTitleLayout = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_add_title);
        customTitleLayout = (RelativeLayout) view.findViewById(com.ixvavel.readnews.R.id.rl_customtitle);
        editButton = (ImageButton) view.findViewById(com.ixvavel.readnews.R.id.iv_editbutton);
        customIcon = (ImageView) view.findViewById(com.ixvavel.readnews.R.id.iv_zidingyi);
        customText6 = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_custom6);
        customText5 = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_custom5);
        customText4 = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_custom4);
        customText3 = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_custom3);
        customText2 = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_custom2);
        customText1 = (TextView) view.findViewById(com.ixvavel.readnews.R.id.tv_custom1);
    }

    public void bindClickListeners() {
        titleItem1.setOnClickListener(this);
        titleItem2.setOnClickListener(this);
        titleItem3.setOnClickListener(this);
        titleItem4.setOnClickListener(this);
        titleItem5.setOnClickListener(this);
        titleItem6.setOnClickListener(this);
        titleItem7.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // The custom row, the edit button and the icon share this listener; onClick tells them
        // apart by view id.
        customTitleLayout.setOnClickListener(this);
        customIcon.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        View inflate = inflater.inflate(com.ixvavel.readnews.R.layout.member_title_layout, null);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixvavel.readnews.R.id.rl_settile:
                highlightItem(titleItem1);
                // The row is highlighted at once, before the confirm dialog; the request is sent
                // only if the user confirms.
                confirmSetHonor(1, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_settile2:
                highlightItem(titleItem2);
                confirmSetHonor(2, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_settile3:
                highlightItem(titleItem3);
                confirmSetHonor(3, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_settile4:
                highlightItem(titleItem4);
                confirmSetHonor(4, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_settile5:
                highlightItem(titleItem5);
                confirmSetHonor(5, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_settile6:
                highlightItem(titleItem6);
                confirmSetHonor(6, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_settile7:
                highlightItem(titleItem7);
                confirmSetHonor(7, familyId);
                break;
            case com.ixvavel.readnews.R.id.rl_customtitle:
                highlightItem(customTitleLayout);
                // 8 is the number used for the custom title set, while presets use 1 to 7.
                confirmSetHonor(8, familyId);
                break;
            case com.ixvavel.readnews.R.id.iv_editbutton:
                // The edit button and the custom icon open the same dialog.
                showCustomHonorDialog(familyId);
                break;
            case com.ixvavel.readnews.R.id.iv_zidingyi:
                showCustomHonorDialog(familyId);
                break;
        }
    }

    protected void setPresetHonor(int choose, String fid) {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        // The token goes in the query string, while fid and honor go as form parameters;
        // NineShowApplication.currentUser must be non-null here.
        String url = "https://api.liveshow.example/family/familyManage/setFamilyHonor?token=" + NineShowApplication.currentUser.getToken();
        requestParams.put("fid", fid);
        requestParams.put("honor", choose);
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                CommonUtil.showToast("网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt yields 0 when the reply has no code, which counts as failure; only
                    // 200 shows the success toast.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        ToastUtil.show(getActivity(), "设置头衔成功!");
                    } else {
                        ToastUtil.show(getActivity(), "操作异常!");
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON is only printed, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private void addCustomHonor(String content, String fid) {
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        String url = "https://api.liveshow.example/family/familyManage/addFamilyHonor?token=" + NineShowApplication.currentUser.getToken();
        requestParams.put("fid", fid);
        requestParams.put("content", content);
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.optInt("code");
                    // getString throws when message is missing, which skips both branches below
                    // and lands in the catch, so no toast appears.
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        // On success the custom row replaces the add row; its texts were already
                        // set by the dialog before the request was sent.
                        customTitleLayout.setVisibility(View.VISIBLE);
                        addTitleLayout.setVisibility(View.GONE);
                        ToastUtil.show(getActivity(), "自定义头衔成功!");
                    } else {
                        // Any other code is passed, with the server's message, to
                        // LoginErrorHandler.showError.
                        LoginErrorHandler.showError(getActivity(), code, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtil.showToast("网络连接超时，请重试");
            }
        });
    }

    protected void highlightItem(RelativeLayout titleItem) {
        // All eight rows are reset to opaque white first, so afterwards only the chosen row
        // carries the highlight drawable.
        titleItem1.setBackgroundColor(Color.parseColor("#ffffffff"));
        titleItem2.setBackgroundColor(Color.parseColor("#ffffffff"));
        titleItem3.setBackgroundColor(Color.parseColor("#ffffffff"));
        titleItem4.setBackgroundColor(Color.parseColor("#ffffffff"));
        titleItem5.setBackgroundColor(Color.parseColor("#ffffffff"));
        titleItem6.setBackgroundColor(Color.parseColor("#ffffffff"));
        titleItem7.setBackgroundColor(Color.parseColor("#ffffffff"));
        customTitleLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
        // The custom row works here too, since it is also a RelativeLayout.
        titleItem.setBackgroundResource(com.ixvavel.readnews.R.drawable.family_honor_item_shape);
    }

    private void confirmSetHonor(final int choose, final String fid) {
        // Nothing is sent until the user confirms; the cancel callback does nothing.
        CommonUtil.showConfirmDialog(getActivity(), "是否设置头衔?", AppConstants.CONFIRM_TEXT, new CommonUtil.CommonDialogCallback() {

            @Override
            public void confirm(String message) {
                setPresetHonor(choose, fid);
            }

            @Override
            public void cancle() {

            }

        });
    }

    private void showCustomHonorDialog(final String fid) {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                com.ixvavel.readnews.R.layout.dialog_member_title, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), com.ixvavel.readnews.R.style.CustomBgTransparentDialog).create();
        dialog.show();
        // Clearing these two window flags lets the EditTexts in the custom content take focus and
        // get the soft keyboard, which those flags would block.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to open as soon as the dialog window has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.getWindow().setContentView(linearLayout);
        // edit1 to edit6 hold levels 1 to 6 and map onto customText1 to customText6.
        final EditText edit1 = (EditText) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.et_lv1);
        final EditText edit2 = (EditText) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.et_lv2);
        final EditText edit3 = (EditText) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.et_lv3);
        final EditText edit4 = (EditText) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.et_lv4);
        final EditText edit5 = (EditText) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.et_lv5);
        final EditText edit6 = (EditText) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.et_lv6);
        final LinearLayout blankLayout = (LinearLayout) dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.ll_blank);
        edit1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the blank spacer and the keyboard. Returning false lets the key go
                // on to its default handling. The event action is not checked, so this runs for
                // both the down and the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    blankLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit1.getWindowToken(), 0);
                }
                return false;
            }
        });
        View bt_confirm = dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All six levels are required; if any field is empty, a toast is shown and the
                // dialog stays open.
                if (!TextUtils.isEmpty(edit1.getText().toString()) && !TextUtils.isEmpty(edit2.getText().toString())
                        && !TextUtils.isEmpty(edit3.getText().toString())
                        && !TextUtils.isEmpty(edit4.getText().toString())
                        && !TextUtils.isEmpty(edit5.getText().toString())
                        && !TextUtils.isEmpty(edit6.getText().toString())) {
                    // The shown texts change before the server answers and keep the typed values
                    // whatever the reply is.
                    customText1.setText(edit1.getText().toString());
                    customText2.setText(edit2.getText().toString());
                    customText3.setText(edit3.getText().toString());
                    customText4.setText(edit4.getText().toString());
                    customText5.setText(edit5.getText().toString());
                    customText6.setText(edit6.getText().toString());
                    dialog.dismiss();
                    // Levels are joined from 6 down to 1: fields 1 to 6 holding a, b, c, d, e and
                    // f give "f,e,d,c,b,a".
                    String content = edit6.getText().toString() + "," + edit5.getText().toString() + ","
                            + edit4.getText().toString() + "," + edit3.getText().toString() + ","
                            + edit2.getText().toString() + "," + edit1.getText().toString();
                    addCustomHonor(content, fid);
                } else {
                    ToastUtil.show(getActivity(), "头衔不能为空！");
                }
            }
        });
        View bt_cancel = dialog.getWindow().findViewById(com.ixvavel.readnews.R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is sent and the custom texts are left
                // unchanged.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
