/*
 * Profile editing screen that shows the current user's id, account, wealth level, VIP tier,
 * nickname, sex, province and city, and lets the user change them. Edits collect in the views and
 * in mProvice/mCity, and hasContentModify marks unsaved changes. Saving, from the right title
 * button or from the exit prompt, posts everything in one request; on code 200 it writes the
 * values back into the in-memory user, the user manager and the "user_edit" preferences, then
 * finishes. Avatar changes go their own way: camera or gallery, a 1:1 crop into uploadUri, an
 * upload-token request, then a file upload whose outcome reaches mHandler as a message. The city
 * picker, gender picker and camera sub-screens report back through onActivityResult, keyed by
 * request code.
 */
package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavel.readnews.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.StringArrayAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UploadToken;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;
import com.ixvavel.sixninexiu.common.callback.InputConfirmListener;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.fragment.GenderSelectFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的资料页
 *
 */

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView tvNickName;
    private TextView tvSex;
    private TextView tvAddress;
    private TextView tvUserId, tvAccountName;
    private ImageView ivHead, ivUserLevelIcon;
    /**
     * Labels loaded from R.array.sex_select; showModifySixDialog shows them and copies the chosen
     * entry at position 0 or 1 into tvSex.
     */
    private String[] sexArray;
    private SharedPreferences sharedPreferences;
    /**
     * Preferences file holding the last saved sex label, province, city and nickname;
     * initSexTextView and initLocationInfo read it as a fallback when the current user lacks those
     * values.
     */
    private static final String SP_NAME_USEREDIT = "user_edit";
    private static final String KEY_USERINFO_PROVICE = "provice";
    private static final String KEY_USERINFO_CITY = "city";
    private static final String KEY_USERINFO_SEX = "sex";

    private SharedPreferences userInfoSp;
    /**
     * Defaults until initLocationInfo or the city picker overwrites them; these two fields, not
     * the text of tvAddress, are what a save sends.
     */
    private String mProvice = "北京";
    private String mCity = "北京";
    /**
     * One loading dialog shared by the save request and the avatar upload: doUpateUserInfoTask
     * replaces it on every call, while getUploadToken reuses whatever instance is already there.
     */
    private Dialog mDilaog;
    /**
     * Set to true by the nickname, sex and city edits and only ever set to true here; while true,
     * back and the left button ask whether to save instead of finishing.
     */
    private boolean hasContentModify = false;
    /**
     * Becomes true once a non-empty nickname has been entered, so the save request validates and
     * sends "nickname" only after a real edit.
     */
    private boolean isModifyUserName = false;
    private TextView tv_id_copy, tv_account_copy;

    /**
     * Request codes REQUEST_PHOTO 1, REQUEST_CAMERA 2, REQUEST_PICKED 3, the city picker's 200 and
     * LOC_REQUEST_CODE 110 must stay distinct, because onActivityResult picks its branch by this
     * value alone.
     */
    private int REQUEST_CAMERA = 2;
    /**
     * MediaStore row created by takePhoto for the camera to write into; used as the crop source
     * when the camera result carries no data Uri.
     */
    private Uri photoUri;
    /**
     * Crop output target, fixed once in onCreate as a timestamp-named jpg in the image directory,
     * so every crop in this activity instance overwrites the same file; REQUEST_PICKED reads it
     * back.
     */
    private Uri uploadUri;
    /**
     * Tokens from the latest upload-token response; it is cleared and refilled on each success,
     * and only the first entry is used.
     */
    private List<UploadToken> uploadTokenList = new ArrayList<UploadToken>();

    private View rl_user_priority;
    private TextView tv_priority, tvShortNextLevel;
    /**
     * VIP tier index 0 to 3 set by initPriority and passed to the shop page as "toVIP".
     */
    private int currentVipLevel = 0;
    /**
     * Right title button labelled as save; a click on it starts doUpateUserInfoTask.
     */
    private TextView tv_right;

    /**
     * Binds the views, fills them from NineShowApplication.currentUser or with placeholders when
     * no one is logged in, and registers this activity as the click listener for every editable
     * row and button.
     */
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TextView titletext = (TextView) findViewById(com.doutu.sdk.R.id.title);
        tv_right = (TextView) findViewById(R.id.right_tv);
        tv_right.setText("保存");

        titletext.setText("编辑资料");
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        sexArray = getResources().getStringArray(R.array.sex_select);
        tvAddress = (TextView) findViewById(R.id.tv_city);
        ivHead = (ImageView) findViewById(R.id.iv_user_head);
        ivHead.setImageResource(R.drawable.icon_default_avatar);

        tvShortNextLevel = (TextView) findViewById(R.id.tv_short_next_level);
        tvUserId = (TextView) findViewById(R.id.tv_user_id);
        tvAccountName = (TextView) findViewById(R.id.tv_user_account_id);
        ivUserLevelIcon = (ImageView) findViewById(R.id.iv_userlevel_icon);

        tv_id_copy = (TextView) findViewById(R.id.tv_id_copy);
        tv_account_copy = (TextView) findViewById(R.id.tv_account_copy);
        tv_priority = (TextView) findViewById(R.id.tv_priority);
        rl_user_priority = (View) findViewById(R.id.rl_user_priority);

        if (NineShowApplication.currentUser != null){
            tvUserId.setText("" + NineShowApplication.currentUser.getUid());
            tvAccountName.setText("" + NineShowApplication.currentUser.getAccountid());
            // Shows how much wealth is still needed for the next level as nextlevelvalues minus
            // wealth; for example 5000 and 3200 give "1800" in the personal_short_gold text.
            tvShortNextLevel.setText(getResources().getString(R.string.personal_short_gold, "" + (NineShowApplication.currentUser.getNextlevelvalues() - NineShowApplication.currentUser.getWealth())));
            ivUserLevelIcon.setImageResource(CommonUtil.getWealthLevelIcon(NineShowApplication.currentUser.getWealthlevel()));
        }else {
            tvUserId.setText("");
            tvAccountName.setText("");

            tvShortNextLevel.setVisibility(View.GONE);
            ivUserLevelIcon.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_user_level).setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(EditUserInfoActivity.this);
        findViewById(R.id.layout_nickname).setOnClickListener(EditUserInfoActivity.this);
        findViewById(io.rong.imkit.R.id.layout_head).setOnClickListener(EditUserInfoActivity.this);
        findViewById(R.id.layout_sex).setOnClickListener(EditUserInfoActivity.this);
        findViewById(R.id.left_btn).setOnClickListener(EditUserInfoActivity.this);
        rl_user_priority.setOnClickListener(this);
        tv_id_copy.setOnClickListener(this);
        tv_account_copy.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // userInfoSp must be assigned before initSexTextView and initLocationInfo run, since both
        // read it as their fallback.
        userInfoSp = getSharedPreferences(SP_NAME_USEREDIT, Context.MODE_PRIVATE);
        initSexTextView();

        if(NineShowApplication.currentUser!= null && CommonUtil.isNotEmpty(NineShowApplication.currentUser.getNickname()))
        {
            tvNickName.setText(NineShowApplication.currentUser.getNickname());
        }else{
            tvNickName.setText("未填写");
        }
        initLocationInfo();
        if (NineShowApplication.currentUser != null) {
            displayImage(ivHead, NineShowApplication.currentUser.getAvatarUrl120());
        }
        File file = CommonUtil.getImageDir(this);

        // Computed once per activity so the crop output and the later upload refer to the same
        // path.
        uploadUri = Uri.parse("file://" + new File(file,System.currentTimeMillis()+".jpg" ).toString());
        initPriority();
    }

    /**
     * Maps the user's vipId to a label and a tier index; for example 800003 gives "钻石VIP" and 2.
     * Both 800001 and any unlisted id give index 0, and no user gives "无特权" with 0.
     */
    private void initPriority() {
        if (NineShowApplication.currentUser == null) {
            tv_priority.setText("无特权");
            currentVipLevel = 0 ;
        }else {
            if (NineShowApplication.currentUser.getVipId() == 800001) {
                tv_priority.setText("黄金VIP");
                currentVipLevel = 0 ;
            }else if (NineShowApplication.currentUser.getVipId() == 800002) {
                tv_priority.setText("白金VIP");
                currentVipLevel = 1 ;
            }else if (NineShowApplication.currentUser.getVipId() == 800003) {
                tv_priority.setText("钻石VIP");
                currentVipLevel = 2 ;
            }else if (NineShowApplication.currentUser.getVipId() == 800004) {
                tv_priority.setText("至尊VIP");
                currentVipLevel = 3 ;
            }else {
                tv_priority.setText("无特权");
                currentVipLevel = 0 ;
            }
        }
    }

    /**
     * Takes province and city from the user only when both are non-empty; otherwise both come from
     * preferences, defaulting to "北京". A user with a province but an empty city therefore gets
     * both values from preferences.
     */
    public void initLocationInfo() {

        if(NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getProvince()) && !TextUtils.isEmpty(NineShowApplication.currentUser.getCity())){
            mProvice = NineShowApplication.currentUser.getProvince();
            mCity = NineShowApplication.currentUser.getCity();
        }else{
            mProvice = userInfoSp.getString(KEY_USERINFO_PROVICE, "北京");
            mCity = userInfoSp.getString(KEY_USERINFO_CITY, "北京");
        }

        tvAddress.setText(mProvice + "  " + mCity);

        // If both values are empty strings, the joined "  " trims to empty, so the view falls back
        // to a fixed label while mProvice and mCity stay empty.
        if (tvAddress.getText().toString().trim().equals("")) {
            tvAddress.setText("北京 北京");
        }
    }
    /**
     * Sex "1" shows "男" and any other non-empty value shows "女"; an empty value uses the saved
     * label, which the save path stores as display text, so it can go straight to the view.
     */
    public void initSexTextView() {

        if(NineShowApplication.currentUser == null){
            tvSex.setText("未知");
            return;
        }

        String sexString = TextUtils.isEmpty(NineShowApplication.currentUser.getSex())?userInfoSp.getString(KEY_USERINFO_SEX, "男"):
                (NineShowApplication.currentUser.getSex().equals("1")?"男":"女");

        tvSex.setText(sexString);
    }

    /**
     * Dispatches clicks by view id: pickers that report back through onActivityResult, the level
     * and VIP pages, the nickname dialog, the avatar menu, copy buttons, save, and the exit check.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_city:
            {
                // PositionActivity is expected to return "provice" and "city" extras under request
                // code 200.
                Intent intent = new Intent(EditUserInfoActivity.this, PositionActivity.class);
                startActivityForResult(intent, 200);
            }
            break;
            case R.id.rl_user_level:
                Intent intent2 = new Intent(this, AdvertiseActivity.class);
                intent2.putExtra("url", "http://www.showapp.example/mobileapp/mobile_wealth");
                intent2.putExtra("title", "我的等级");
                intent2.putExtra("advertiseMentTitle", "我的等级");
                intent2.putExtra("noShare", true);
                startActivity(intent2);
                break;
            case R.id.layout_nickname:
            {
                showEditNickNameDialog();
            }
            break;
            case io.rong.imkit.R.id.layout_head:
                uploadHeadIcon();
                break;
            case R.id.layout_sex: {
                // The gender page gets the current label and returns an int "gender" extra under
                // LOC_REQUEST_CODE.
                Intent layoutSexintent = new Intent(this,SubPageActivity.class);
                layoutSexintent.putExtra("CLASSFRAMENT",GenderSelectFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("gender", tvSex.getText().toString()); //不用序列化, 速度快
                layoutSexintent.putExtras(bundle);
                startActivityForResult(layoutSexintent,LOC_REQUEST_CODE);
            }
            break;
            case R.id.left_btn:
                // Left button behaves like onBackPressed: it prompts only when something was
                // edited.
                if (hasContentModify) {
                    showModifyDialog();
                }else{
                    finish();
                }
                break;
            case R.id.right_tv:
                // Passes the flag so the nickname is validated and sent only when it was edited.
                doUpateUserInfoTask(isModifyUserName);
                break;
            case R.id.rl_user_priority:
                // Opens the shop page positioned at the user's current VIP tier index from
                // initPriority.
                Intent intent = new Intent(this, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT",ShopFragment.class);
                Bundle bundle = new Bundle(); // 不用序列化, 速度快
                bundle.putInt("toVIP",currentVipLevel);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_id_copy:
            {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the view shows, which is an empty string when no user is logged
                // in.
                cm.setText(tvUserId.getText().toString());

                Toast.makeText(NineShowApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();

            }
            break;
            case R.id.tv_account_copy:
            {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tvAccountName.getText().toString());

                Toast.makeText(NineShowApplication.appContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends the nickname (only when isUpdateUserName), sex, province and city in one request. On
     * code 200 it updates the in-memory user, persists it through userManager, commits the same
     * values to preferences and finishes; other codes only show a message and keep the screen
     * open.
     */
    private void doUpateUserInfoTask(final boolean isUpdateUserName) {

        // Without a user there is no token to send, so the save does nothing, not even a message.
        if (NineShowApplication.currentUser == null)
            return;
        NSRequestParams params = new NSRequestParams();

        params.put("token", NineShowApplication.currentUser.getToken());

        // Captured when the request starts, so the success branch stores exactly the name that was
        // sent even if the view changes meanwhile.
        final String newName = tvNickName.getText().toString().trim();
        if(isUpdateUserName)
        {
            // Client-side length rule: "ab" (2) or an 8-character name stops the save here with a
            // toast before any request is made.
            if (newName.length()<3 || newName.length()>7)
            {
                CommonUtil.showToast("昵称长度只能是3~7个字符");
                return;
            }
            params.put("nickname", newName);
        }
        // Any label other than "男" is sent as "2".
        if (tvSex.getText().toString().equals("男")) {
            params.put("sex", "1");
        } else {
            params.put("sex", "2");
        }
        params.put("province", mProvice);
        params.put("city", mCity);

        NSHttpClient.getInstance().request("https://api.showapp.example/user/updateuserinfo", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                mDilaog = CommonUtil.createLoadingDialog(EditUserInfoActivity.this, "保存中...", true);
                mDilaog.show();
            }

            public void onSuccess(int arg0, Header[] arg1, String response) {

                // The dialog exists because onStart created it before the request went out.
                if (mDilaog.isShowing()) {
                    mDilaog.dismiss();
                }
                if (response != null) {
                    int code = 0;
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        code = jsonObject.optInt("code");

                        // Codes 4501 to 4505 each map to a fixed nickname message; any other
                        // non-200 code shows the server's "message" or a default text.
                        if (code == 200) {
                            CommonUtil.showToast("更新成功");
                            SharedPreferences.Editor edit = userInfoSp.edit();
                            if(isUpdateUserName)
                            {
                                NineShowApplication.currentUser.setNickname(newName);
                                edit.putString("nickname", newName);
                            }
                            // Converts the label back to the "1"/"2" form that initSexTextView
                            // reads from the user.
                            NineShowApplication.currentUser.setSex(tvSex.getText().toString().equals("男") ? "1" : "2");
                            NineShowApplication.currentUser.setProvince(mProvice);
                            NineShowApplication.currentUser.setCity(mCity);
                            NineShowApplication.userManager.saveUser(NineShowApplication.currentUser);
                            edit.putString(KEY_USERINFO_SEX, tvSex.getText().toString());
                            edit.putString(KEY_USERINFO_PROVICE, mProvice);
                            // commit writes synchronously, so the values are on disk before
                            // finish.
                            edit.putString(KEY_USERINFO_CITY, mCity).commit();

                            finish();
                        } else if (code ==  4501) {
                            CommonUtil.showToast("新昵称不能为空");
                        }else if (code == 4502) {
                            CommonUtil.showToast("新昵称含敏感词，请重新输入");
                        }else if (code == 4503 ) {
                            CommonUtil.showToast("昵称长度只能是3~7个字符");
                        }else if (code == 4504 ) {
                            CommonUtil.showToast("该昵称已被占用");
                        }else if (code == 4505 ) {
                            CommonUtil.showToast("修改昵称失败，请重新提交");
                        }
                        else{
                            // getString throws when "message" is missing; the catch below then
                            // only prints the trace, so the user sees no toast.
                            String message = jsonObject.getString("message").toString();

                            if (TextUtils.isEmpty(message)) {
                                message = "修改失败！";
                            }
                            CommonUtil.showToast(message);

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                // Any transport failure is reported with the same timeout message.
                if (mDilaog.isShowing()) {
                    mDilaog.dismiss();
                }

                CommonUtil.showToast("网络连接超时");
            }
        });

    }

    /**
     * 更改头像
     */
    public String uploadImageMakePostURL() {
        // Builds the avatar upload URL with os=1, imei, request time and an ncode signature. With
        // a token the signed text is token + imei + "1" + reqTime; without one it is imei + "1" +
        // reqTime, the "1" matching the os value.
        String reqTime = CommonUtil.getRequestTime();

        StringBuffer url = new StringBuffer("https://upload.showapp.example/uploadImage.php");
        url.append("?os=1&imei=" + NineShowApplication.imei);
        url.append("&reqtime=" + reqTime);
        if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
            url.append("&token=" + NineShowApplication.currentUser.getToken()
                    + "&ncode=" + CommonUtil.sign(NineShowApplication.currentUser.getToken() + NineShowApplication.imei + "1" + reqTime));
        } else {

            url.append("&ncode=" + CommonUtil.sign(NineShowApplication.imei + "1" + reqTime));
        }
        url.append("&img_path=headimage");
        url.append("&way=1");
        return url.toString();
    }

    /**
     * 加载网络图片
     */
    private void displayImage(ImageView v, String imgUrl) {
        NineShowApplication.displayImage(v, imgUrl);
    }

    @Override
    public void onDestroy() {

        // Dismisses whichever loading dialog is current, so its window does not outlive the
        // activity.
        if (mDilaog != null)
            mDilaog.dismiss();
        super.onDestroy();
    }

    @Override
    protected String getActStatisticsTag() {

        return getClass().getSimpleName();
    }

    // 更换头像

    /**
     * 上传头像
     */
    private void uploadHeadIcon() {
        // Shows a three-entry menu: position 0 takes a photo after the camera permission check, 1
        // picks from the gallery, and 2 only closes the menu.
        final String[] modes = {getString(R.string.update_icon_camera),getString(R.string.update_icon_gallery), getString(R.string.cancel)};
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        View inflate = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(inflate);
        TextView vipName = (TextView) inflate.findViewById(R.id.vipName);
        vipName.setText("上传头像");

        ListView shopList = (ListView) inflate.findViewById(R.id.shop_pop_listview);
        StringArrayAdapter sAdapter = new StringArrayAdapter(this,modes);
        shopList.setAdapter(sAdapter);
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // When external storage is not mounted, the toast is shown and the early
                    // return leaves the menu open.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        toAccessCameraPer();
                    }
                    else{
                        Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 启动到相册中选择
                else if (position ==1) {

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        invokePhoto();
                    }
                    else{
                        Toast.makeText(EditUserInfoActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                dialog.dismiss();
            }
        });
    }

    private int REQUEST_PHOTO = 1;
    private int REQUEST_PICKED = 3;
    /**
     * Opens an image picker on external media; if no app handles it, the exception is swallowed
     * and nothing happens.
     */
    protected void invokePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Inserts an empty MediaStore row titled with the current time and tells the camera to write
     * into it. photoUri keeps that row, because some camera apps return no data Intent.
     */
    protected void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, date);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Starts the crop screen for the chosen image; if no app handles the crop action, nothing
     * happens and no upload follows.
     */
    protected void doCropPhoto(Uri uri) {
        Intent intent = getCropImageIntent(uri);
        try {
            startActivityForResult(intent, REQUEST_PICKED);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Requests a 1:1 crop scaled to 200x200. return-data is false so the JPEG is written to
     * uploadUri rather than returned as a bitmap in the result Intent.
     */
    private Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");	//裁剪
        intent.putExtra("aspectX", 1);	//比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);	//输出
        intent.putExtra("outputY", 200);	//输出
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.edit_user_info_layout);
    }

    /**
     * Empty input is refused with a toast. Non-empty input only updates the view, marks the screen
     * modified and shows the save button; length is checked at save time.
     */
    public void showEditNickNameDialog() {
        CommonUtil.showInputDialog(this, "修改昵称", new InputConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String data) {
                if (TextUtils.isEmpty(data)) {
                    CommonUtil.showToast("您还没有输入昵称呢");
                } else {
                    tvNickName.setText(data);
                    hasContentModify = true;
                    isModifyUserName = true;
                    if (hasContentModify || isModifyUserName) {
                        tv_right.setVisibility(View.VISIBLE);
                    }else{
                        tv_right.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Confirm starts the save, which finishes only on code 200; declining finishes at once and
     * drops the edits.
     */
    public void showModifyDialog() {
        CommonUtil.showConfirmDialog(this, "保存", "不保存", "是否保存修改内容？", 2,
                new CommonUtil.CommonDialogCallback() {

                    @Override
                    public void confirm(String msg) {
                        doUpateUserInfoTask(isModifyUserName);
                    }

                    @Override
                    public void cancle() {
                        finish();
                    }
                });
    }

    /**
     * Alternative sex picker: any item marks the screen modified, and positions 0 and 1 copy the
     * matching sexArray label into tvSex.
     */
    public void showModifySixDialog() {
        final AlertDialog  dialog = new AlertDialog.Builder(this,R.style.CustomBgTransparentDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        View inflate = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(inflate);
        TextView vipName = (TextView) inflate.findViewById(R.id.vipName);
        vipName.setText("选择性别");

        ListView shopList = (ListView) inflate.findViewById(R.id.shop_pop_listview);
        StringArrayAdapter sAdapter = new StringArrayAdapter(this,sexArray);
        shopList.setAdapter(sAdapter);
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasContentModify = true;

                if (hasContentModify || isModifyUserName) {
                    tv_right.setVisibility(View.VISIBLE);
                }else{
                    tv_right.setVisibility(View.GONE);
                }
                switch (position) {

                    case 0:
                        tvSex.setText(sexArray[position]);
                        break;
                    case 1:
                        tvSex.setText(sexArray[position]);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (hasContentModify) {
            showModifyDialog();
            return;
        }else{
            finish();
        }
    }

    /**
     * Shared by the gender picker result and the camera permission request; the two arrive through
     * different callbacks, so they do not collide in onActivityResult.
     */
    private static final int LOC_REQUEST_CODE = 110;
    /**
     * Created with the main thread's looper during activity construction. The upload completion
     * callback reports through messages, so the view and toast updates below run on that thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success stores the new URL on the in-memory user and shows it. Unlike the
                // profile save, it makes no userManager.saveUser call.
                case 1000:
                    if (!EditUserInfoActivity.this.isFinishing() &&  mDilaog != null && mDilaog.isShowing()){
                        mDilaog.dismiss();
                    }

                    String imgurl = (String) msg.obj;
                    NineShowApplication.currentUser.setAvatarUrl120(imgurl);
                    NineShowApplication.displayImage(ivHead, imgurl);
                    CommonUtil.showToast( "头像上传并保存成功");
                    break;
                case 1001:
                case 1002:
                    if (!EditUserInfoActivity.this.isFinishing() &&  mDilaog != null && mDilaog.isShowing()){
                        mDilaog.dismiss();
                    }
                    CommonUtil.showToast( "网络异常，请重试");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog, asks the server for upload tokens for a "png" suffix, and uploads
     * the file with the first token's key and token, adding "x:type"="1" as custom upload data.
     * Failure before the upload dismisses the dialog here; the upload outcome is reported through
     * mHandler.
     */
    public void getUploadToken(final File file){
        if (mDilaog == null) {
            mDilaog = CommonUtil.createLoadingDialog(EditUserInfoActivity.this, "图片上传中...", true);
            mDilaog.show();
        }else{
            mDilaog.show();
        }
        NSHttpClient nsHttpClient = NSHttpClient.getInstance();
        final Map<String, String> customData = new HashMap<String, String>();
        customData.put("x:type", "1");
        NSRequestParams param = new NSRequestParams();
        param.put("suffix", "png");

        nsHttpClient.request("https://api.showapp.example/ucenter/my/getUploadToken", param, new BaseJsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            protected UploadTokenResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                UploadTokenResult uploadTokenResult = null;
                try {
                    uploadTokenResult = gson.fromJson(rawJsonData, UploadTokenResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
                return uploadTokenResult;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadTokenResult response) {
                // Uploads only with code 200 and at least one token; otherwise it dismisses the
                // dialog and shows the code and message when a result was parsed.
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                    uploadTokenList.clear();
                    uploadTokenList.addAll(response.getData());

                    UploadToken uploadToken = uploadTokenList.get(0);
                    NineShowApplication.getUploadManager().put(file, uploadToken.getKey(), uploadToken.getToken(),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {

                                    LogUtil.log("startUploadPhoto","key = " + key + "  ResponseInfo  = " + info.toString() + " response = " + response);

                                    try {
                                        // A reply without a "success" key makes getBoolean throw,
                                        // which is reported as message 1001, the same as an
                                        // explicit failure.
                                        if(response != null && response.getBoolean("success")) {
                                            LogUtil.log("UploadImage","上传文件结束");
                                            Message message = mHandler.obtainMessage();
                                            message.what = 1000;
                                            message.obj = response.optString("imgUrl");
                                            mHandler.sendMessage(message);
                                        }
                                        else{
                                            LogUtil.log("UploadImage","上传文件失败");
                                            Message message = mHandler.obtainMessage();
                                            message.what = 1001;
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                        LogUtil.log("UploadImage","数据异常上传文件失败");
                                        Message message = mHandler.obtainMessage();
                                        message.what = 1001;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            }, new UploadOptions(customData, null, false, null, null));
                } else {

                    if (!EditUserInfoActivity.this.isFinishing() && mDilaog != null && mDilaog.isShowing()) mDilaog.dismiss();
                    if (response != null) {
                        CommonUtil.showToast("错误码：" + response.getCode() + " = " + response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UploadTokenResult errorResponse) {
                if (!EditUserInfoActivity.this.isFinishing() && mDilaog != null && mDilaog.isShowing()) mDilaog.dismiss();
                CommonUtil.showToast("网络异常，上传图片失败");
            }
        });
    }


    // 拍照需要的相机权限
    private String[] locPermissionList = { Manifest.permission.CAMERA };

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // Only when the user has blocked the prompt permanently does it show a settings dialog
        // with the two strings given; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this)
                    .a("权限申请")
                    .b("请到设置-应用权限中打开应用的相机权限")
                    .build()
                    .show();

        }
    }

    /**
     * 判断目前是否获取相机权限设置
     */
    public boolean checkCameraPermisson() {
        return EasyPermissions.hasPermissions(this, locPermissionList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets EasyPermissions call the callbacks above and the annotated
        // method below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The annotation's code must equal the one passed to requestPermissions, so that after a grant
     * this method runs again and reaches takePhoto.
     */
    @AfterPermissionGranted(LOC_REQUEST_CODE)
    private void toAccessCameraPer() {
        if (checkCameraPermisson()){
            takePhoto();
        }
        else{
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_camera_permisson), LOC_REQUEST_CODE, locPermissionList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city branch rebuilds the address with a single space between province and city, and
        // the new values become what the next save sends.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                hasContentModify = true;

                if (hasContentModify || isModifyUserName) {
                    tv_right.setVisibility(View.VISIBLE);
                }else{
                    tv_right.setVisibility(View.GONE);
                }
                tvAddress.setText("");
                mProvice = data.getStringExtra("provice");
                tvAddress.append(mProvice);
                tvAddress.append(" ");
                mCity = data.getStringExtra("city");
                tvAddress.append(mCity);
            }
        }else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Prefers the Uri in the result and falls back to photoUri from takePhoto; the
                // early return skips the permission check and the super call below.
                Uri pickUri = null;
                if (data != null) {
                    pickUri = data.getData();
                }
                if (pickUri == null && photoUri != null) {
                    pickUri = photoUri;
                }
                doCropPhoto(pickUri);
            }
            return;
        } else if (requestCode == REQUEST_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                Uri pickUri = data.getData();
                doCropPhoto(pickUri);
            }
        } else if (requestCode == REQUEST_PICKED) {
            // Crop output is read from the fixed uploadUri path; a missing file means the crop
            // produced nothing, and no upload starts.
            if (resultCode == RESULT_OK && uploadUri != null) {
                File file = new File(uploadUri.getPath());
                if(file != null && file.exists())
                {
                    getUploadToken(file);
                }
                else{
                    CommonUtil.showToast("图片存储异常");
                }
            }
        }else if (requestCode == LOC_REQUEST_CODE && data != null) {
            int genderId = data.getIntExtra("gender",0);
            hasContentModify = true;
            if (hasContentModify || isModifyUserName) {
                tv_right.setVisibility(View.VISIBLE);
            }else{
                tv_right.setVisibility(View.GONE);
            }
            switch (genderId) {
                case 1:
                    tvSex.setText("男");
                    break;
                case 2:
                    tvSex.setText("女");
                    break;
                default:
                    break;
            }

        }

        // Checked on its own after the branches above. Returning with request code 16061 rechecks
        // the camera permission and either takes the photo or explains why it cannot.
        if (requestCode == 16061) {
            boolean permisson = checkCameraPermisson();
            if (permisson){
                takePhoto();
            }
            else{
                Toast.makeText(EditUserInfoActivity.this,"由于您相机的权限未打开，暂时不能使用拍照功能。",Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
