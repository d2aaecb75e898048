package com.ixvavel.readnews.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixvavel.readnews.R;
import com.ixvavel.readnews.callback.PhotoSourceListener;
import com.ixvavel.readnews.listener.LoginListeners;
import com.ixvavel.readnews.listener.PhotoListeners;
import com.ixvavel.readnews.listener.StringListeners;
import com.ixvavel.readnews.net.ApiUrls;
import com.ixvavel.readnews.net.NineShowHttpClient;
import com.ixvavel.readnews.net.bean.LoginInfoBean;
import com.ixvavel.readnews.net.bean.NewsUserInfoBean;
import com.ixvavel.readnews.widget.popwindow.AvatarPopupWindow;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.DeviceInfoManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.statusbar.util.StatusBarHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits the signed-in news account's profile: the nickname, and the avatar (camera or album,
 * chosen in AvatarPopupWindow, uploaded with the token from the news backend).
 */
public class UserDataEditingActivity extends BaseActivity implements View.OnClickListener, PhotoSourceListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private ImageView headImage;
    private EditText nicknameEdit;
    private File photoFile;

    @Override
    protected void setContentView() {
        setContentView(R.layout.readnewsuserdata_activity);
        StatusBarHelper.fitTitleBar(this, findViewById(R.id.userdata_rv_title));
        findViewById(R.id.userdata_iv_back).setOnClickListener(this);
        findViewById(R.id.userdata_tv_save).setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.userdata_iv_head);
        headImage.setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.userdata_ed_nickname);
        // Added before the login check so that onDestroy, which still runs after finish(), has a
        // matching add to remove.
        PhotoListeners.getInstance().addListener(this);
        // params() reads loginInfo without a null check, so the activity must close before any
        // request is built.
        if (NineShowApplication.loginInfo == null) {
            finish();
            return;
        }
        post(ApiUrls.USER_INFO_URL, params(), new Answer() {
            @Override
            void ok(JSONObject json) {
                NewsUserInfoBean bean = new Gson().fromJson(json.toString(), NewsUserInfoBean.class);
                nicknameEdit.setText(bean.getData().getNickname());
                // An empty head image leaves the layout's default picture in place.
                if (!TextUtils.isEmpty(bean.getData().getHeadimage())) {
                    NineShowApplication.displayImage(headImage, bean.getData().getHeadimage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        PhotoListeners.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userdata_iv_back:
                finish();
                break;
            case R.id.userdata_iv_head:
                new AvatarPopupWindow(this).show();
                break;
            case R.id.userdata_tv_save:
                // Trimmed first, so a nickname of only spaces counts as empty and is refused.
                String nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show(this, "请输入昵称");
                    return;
                }
                NSRequestParams params = params();
                params.put("nickname", nickname);
                post(ApiUrls.UPDATE_INFO_URL, params, new Answer() {
                    @Override
                    void ok(JSONObject json) {
                        ToastUtil.show(UserDataEditingActivity.this, json.optString("message"));
                        // the "我" tab reloads the profile when told of the account
                        LoginListeners.getInstance().notifyLogin();
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void takePhoto() {
        // A fresh timestamped name for each shot keeps one capture from overwriting another. The
        // field is kept because the camera's result Intent carries no data when EXTRA_OUTPUT is
        // given.
        photoFile = new File(CommonUtil.getImageDir(this), "avatar_" + System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider the app declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.ixvavel.readnews.fprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without this grant the camera app cannot write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void takeAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot uploads nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A picked image is only a content URI, so it is copied into a cache file that the upload
        // can read.
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            photoFile = new File(CommonUtil.getImageCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photoFile)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                ToastUtil.show(this, "读取图片失败");
                return;
            }
        }
        // A zero length, or a file that was never created, means the camera wrote nothing, so
        // nothing is uploaded.
        if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) && photoFile != null && photoFile.length() > 0) {
            uploadAvatar(photoFile);
        }
    }

    /** Gets an upload token, uploads the file, then saves its address as the account's avatar. */
    private void uploadAvatar(final File file) {
        post(ApiUrls.UPLOAD_TOKEN_URL, params(), new Answer() {
            @Override
            void ok(JSONObject json) {
                // The token reply's data carries key, token and domain. The saved address is
                // domain plus the uploaded key: domain "d/" and key "k.jpg" give "d/k.jpg".
                final JSONObject token = json.optJSONObject("data");
                NineShowApplication.getUploadManager().put(file, token.optString("key"), token.optString("token"), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload stops before the profile is changed, so the old avatar
                        // stays.
                        if (!info.isOK()) {
                            ToastUtil.show(UserDataEditingActivity.this, "头像上传失败，请重试");
                            return;
                        }
                        NSRequestParams params = params();
                        params.put("headimage", token.optString("domain") + key);
                        post(ApiUrls.UPDATE_INFO_URL, params, new Answer() {
                            @Override
                            void ok(JSONObject json) {
                                // Shows the local file instead of fetching the uploaded copy;
                                // StringListeners receive the same path.
                                NineShowApplication.displayFileImage(file.getAbsolutePath(), headImage);
                                StringListeners.getInstance().notifyStringChanged(file.getAbsolutePath());
                                ToastUtil.show(UserDataEditingActivity.this, "头像修改成功");
                            }
                        });
                    }
                }, null);
            }
        });
    }

    /** The device fields and the session every account request carries. */
    private NSRequestParams params() {
        LoginInfoBean.DataBean account = NineShowApplication.loginInfo.getData();
        NSRequestParams params = new NSRequestParams();
        params.put("mid", DeviceInfoManager.getInstance().deviceInfo.getMid());
        params.put("imei", NineShowApplication.imei);
        // Channel and subchannel are fixed values, sent with every request.
        params.put("channel", "aidukk");
        params.put("subchannel", "aidukk");
        params.put("appver", DeviceInfoManager.getInstance().deviceInfo.getAppVersion());
        params.put("nettype", CommonUtil.getNetworkType());
        params.put("uid", account.getUid());
        params.put("token", account.getToken());
        params.put("tokentime", account.getTokentime());
        return params;
    }

    /**
     * Only a body whose code is 200 reaches answer.ok. Any other code shows the server's message,
     * an unparseable body shows the parse toast, and a transport failure shows the network toast.
     */
    private void post(String url, NSRequestParams params, final Answer answer) {
        NineShowHttpClient.create().postRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 200) {
                        answer.ok(json);
                    } else {
                        // getString throws when message is missing, which lands in the parse-error
                        // toast.
                        ToastUtil.show(UserDataEditingActivity.this, json.getString("message"));
                    }
                } catch (JSONException e) {
                    ToastUtil.show(UserDataEditingActivity.this, "数据解析异常，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                ToastUtil.show(UserDataEditingActivity.this, "网络连接失败了，请重试");
            }
        });
    }

    /**
     * The success callback of post(); it runs only for code 200.
     */
    private abstract static class Answer {
        abstract void ok(JSONObject json);
    }
}
