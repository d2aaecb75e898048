/*
 * Runs a screen for reporting a room or a user: the user picks one of four categories, enters a
 * contact and a reason, and attaches an image from the system picker. A picked image is downscaled
 * by compressImage into a new JPEG in the image cache, and its path is kept in uploadImagePath. On
 * submit the fields are validated and a loading dialog is shown. The file is then uploaded through
 * ImageUploader to a signed URL, and the result comes back as a Message to handler. On a 200 reply
 * the thumbnail URL is passed to report(), which posts the form using the report* fields filled at
 * submit time.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doutu.sdk.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadPhotoResult;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ApkFileUtils;
import com.ixvavel.sixninexiu.common.util.ImageUploader;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil;
import com.ixvavel.sixninexiu.common.util.BitmapUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private View left_btn;
	private CheckBox report_select_1,report_select_2,report_select_3,report_select_4;
	private EditText et_report_content,et_contactway;
	private TextView tv_submit,title,tv_content_size;
	private ImageView iv_add_icon;
	private LinearLayout ll_selector_1,ll_selector_2,ll_selector_3,ll_selector_4;
	/**
	 * CHOOSE_PHOTO is the request code that onActivityResult matches. COMMPRESS_PIC_FAILURE is a
	 * handler message code that shares one switch with ImageUploader's codes, so its value has to
	 * stay distinct from theirs.
	 */
	private final int CHOOSE_PHOTO = 1;
	private final int COMMPRESS_PIC_FAILURE = 5;
	/**
	 * report() uses this to pick the target id: 0 sends reportRid as rid, 1 sends reportUid as
	 * report_uid, and any other value sends neither.
	 */
	public int reportTag = 0;//0 是举报房间， 1是举报主播
	public String reportUid,reportRid;
	protected Dialog mDilaog;
	public String reportQQ = "";
	/**
	 * -1 means no category is chosen, and submit refuses to go on while it stays -1.
	 */
	public int reportType = -1;
	public String reportContent = "";
	/**
	 * Holds the thumbnail URL from a successful upload reply, which is then sent as the
	 * screenshot.
	 */
	public String uploadForResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			// If the extra is missing the tag defaults to 0, and the two id strings stay null when
			// their extras are absent.
			reportTag = intent.getIntExtra("reportTag", 0);
			reportUid = intent.getStringExtra("reportUid");
			reportRid = intent.getStringExtra("reportRid");
		}
		findViewById();
	}

	protected void findViewById() {
		title = (TextView)findViewById(R.id.title);
		title.setText("举报");

		left_btn = findViewById(com.ixvavel.readnews.R.id.left_btn);
		et_contactway = (EditText)findViewById(com.ixvavel.readnews.R.id.et_contactway);
		ll_selector_1 = (LinearLayout)findViewById(com.ixvavel.readnews.R.id.ll_selector_1);
		ll_selector_2 = (LinearLayout)findViewById(com.ixvavel.readnews.R.id.ll_selector_2);
		ll_selector_3 = (LinearLayout)findViewById(com.ixvavel.readnews.R.id.ll_selector_3);
		ll_selector_4 = (LinearLayout)findViewById(com.ixvavel.readnews.R.id.ll_selector_4);

		report_select_1 = (CheckBox)findViewById(com.ixvavel.readnews.R.id.report_select_1);
		report_select_2 = (CheckBox)findViewById(com.ixvavel.readnews.R.id.report_select_2);
		report_select_3 = (CheckBox)findViewById(com.ixvavel.readnews.R.id.report_select_3);
		report_select_4 = (CheckBox)findViewById(com.ixvavel.readnews.R.id.report_select_4);

		et_report_content = (EditText)findViewById(com.ixvavel.readnews.R.id.et_report_content);
		tv_submit = (TextView)findViewById(com.ixvavel.readnews.R.id.tv_submit);

		iv_add_icon = (ImageView)findViewById(com.ixvavel.readnews.R.id.iv_add_icon);
		tv_content_size = (TextView)findViewById(com.ixvavel.readnews.R.id.tv_content_size);

		left_btn.setOnClickListener(this);
		ll_selector_1.setOnClickListener(this);
		ll_selector_2.setOnClickListener(this);
		ll_selector_3.setOnClickListener(this);
		ll_selector_4.setOnClickListener(this);
		iv_add_icon.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		// The counter only reports length: afterTextChanged rewrites it after each edit, so typing
		// "abc" shows 3/200. Nothing in this code stops input past 200.
		tv_content_size.setText("0/200");
		et_report_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					tv_content_size.setText(s.toString().length()+"/200");
				}else{
					tv_content_size.setText("0/200");
				}
			}
		});
		
	}

	@Override
	protected void setContentView() {
		setContentView(com.ixvavel.readnews.R.layout.activity_report);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Before KitKat (API 19) the picker uses ACTION_GET_CONTENT, and from then on
			// ACTION_OPEN_DOCUMENT. Either way the result returns to onActivityResult under
			// CHOOSE_PHOTO.
			case com.ixvavel.readnews.R.id.iv_add_icon:
				Intent intent = new Intent();
		        intent.setType("image/*");
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		 	       intent.setAction(Intent.ACTION_GET_CONTENT);
		 	     }else{
		 	    	intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		 	     }
		        startActivityForResult(intent, CHOOSE_PHOTO);
				break;
			case com.ixvavel.readnews.R.id.left_btn:
				CommonUtil.finishActivity(this);
				break;
			// The four rows act as a radio group. Tapping a row that is already checked does
			// nothing. Otherwise its box becomes true and the other three are set to its negation,
			// i.e. false. Example: row 1 checked, tap row 2, and then 2 is true while 1, 3 and 4
			// are false.
			case com.ixvavel.readnews.R.id.ll_selector_1:
				if(report_select_1.isChecked()){
					return;
				}
				report_select_1.setChecked(!report_select_1.isChecked());
				report_select_2.setChecked(!report_select_1.isChecked());
				report_select_3.setChecked(!report_select_1.isChecked());
				report_select_4.setChecked(!report_select_1.isChecked());
				break;
			case com.ixvavel.readnews.R.id.ll_selector_2:
				if(report_select_2.isChecked()){
					return;
				}
				report_select_2.setChecked(!report_select_2.isChecked());
				report_select_1.setChecked(!report_select_2.isChecked());
				report_select_3.setChecked(!report_select_2.isChecked());
				report_select_4.setChecked(!report_select_2.isChecked());
				break;
			case com.ixvavel.readnews.R.id.ll_selector_3:
				if(report_select_3.isChecked()){
					return;
				}
				report_select_3.setChecked(!report_select_3.isChecked());
				report_select_1.setChecked(!report_select_3.isChecked());
				report_select_2.setChecked(!report_select_3.isChecked());
				report_select_4.setChecked(!report_select_3.isChecked());
				break;
			case com.ixvavel.readnews.R.id.ll_selector_4:
				if(report_select_4.isChecked()){
					return;
				}
				report_select_4.setChecked(!report_select_4.isChecked());
				report_select_1.setChecked(!report_select_4.isChecked());
				report_select_2.setChecked(!report_select_4.isChecked());
				report_select_3.setChecked(!report_select_4.isChecked());
				break;
			case com.ixvavel.readnews.R.id.tv_submit:
				// ignore repeated taps on submit
				if(CommonUtil.isFastClick()){
					return;
				}
				reportQQ = et_contactway.getText().toString();
				reportContent = et_report_content.getText().toString();
				// The first checked box wins, mapping rows 1–4 to types 0–3. reportType is not
				// reset here, so it keeps its last value between submits.
				if(report_select_1.isChecked()){
					reportType = 0;
				}else if(report_select_2.isChecked()){
					reportType = 1;
				}else if(report_select_3.isChecked()){
					reportType = 2;
				}else if(report_select_4.isChecked()){
					reportType = 3;
				}
				// Checks run in order: contact, then category, then reason, then image. Each
				// failure shows a toast and returns before any network call.
				if(TextUtils.isEmpty(reportQQ)){
					ToastUtil.show(NineShowApplication.appContext, "联系QQ不能为空");
					return;
				}
				if(reportType == -1){
					ToastUtil.show(NineShowApplication.appContext, "举报类型不能为空");
					return;
				}
				if(TextUtils.isEmpty(reportContent)){
					ToastUtil.show(NineShowApplication.appContext, "举报内容不能为空");
					return;
				}
				// The dialog is created once and reused across submits. It is built before the
				// image check but shown only after that check passes.
				if(mDilaog == null){
					mDilaog = CommonUtil.createLoadingDialog(this, "举报中...", true);
				}
				if(TextUtils.isEmpty(uploadImagePath)){
					ToastUtil.show(NineShowApplication.appContext, "请提供图片作为证据！");
					return;
				}
				mDilaog.show();
				// Uploading is the first network step. report() runs only after handler gets
				// UPLOAD_DONE with code 200 and data.
				startUploadPhoto(uploadImagePath);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CHOOSE_PHOTO:
				if (resultCode == RESULT_OK) {
					// The content Uri is resolved to a file path and compressed. A failed
					// compression overwrites uploadImagePath with an empty string, so an earlier
					// pick is dropped and submit will ask for an image again.
					String imagePath = ApkFileUtils.getPathFromUri(this, data.getData());
					uploadImagePath = compressImage(imagePath);
					if(TextUtils.isEmpty(uploadImagePath)){
						ToastUtil.show(NineShowApplication.appContext, "压缩图片失败");
						return;
					}
					// The preview is decoded from the compressed copy, not from the original file.
					Bitmap bitmap = BitmapFactory.decodeFile(uploadImagePath);
					iv_add_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv_add_icon.setImageBitmap(bitmap);
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Path of the compressed copy. An empty value means no usable image, and submit blocks on it.
	 */
	private String uploadImagePath = "";
	
	/**
	 * 压缩图片并存到固定的路径
	 */
	public String compressImage(String imagePath) {
		// Returns an empty string for an empty path, an undecodable image or an IOException.
		// Otherwise it returns the path of a new file in the image cache, named with a time
		// string.
		if (TextUtils.isEmpty(imagePath)) {
			return "";
		}
		try {
			FileInputStream fis = new FileInputStream(imagePath);
			File file = new File(CommonUtil.getImageCacheDir(), "report_" + CommonUtil.getTimeString() + ".jpg");

			BitmapFactory.Options manager = new BitmapFactory.Options();
			// The decoder rounds a sample size of 5 down to 4, so a 4000x3000 source decodes at
			// 1000x750, which cuts memory before the further compression.
			manager.inSampleSize = 5;
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, manager);
			fis.close();
			if (bitmap == null) {
				return "";
			}

			// 压缩
			Bitmap compressed = BitmapUtil.compressBitmap(bitmap, 500);
			FileOutputStream fos = new FileOutputStream(file);
			// Whatever compressBitmap returns is written as JPEG at quality 100, so that step
			// decides the final size.
			compressed.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Both bitmaps are recycled once the file is written, because only the file path is
			// kept. The preview is decoded again later.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			if (compressed != null && !compressed.isRecycled()) {
				compressed.recycle();
				System.gc();
			}
			return file.getPath();
		} catch (IOException e) {
			e.toString();
		}
		return "";
	}
	
	
	public void startUploadPhoto(String path) {
		if (path == null)
			return;
		File file = new File(path);
		// If the compressed file is gone, COMMPRESS_PIC_FAILURE is posted so handler re-registers
		// the add-image click listener, and the user is asked to pick again.
		if (file == null || !file.exists()) {
			Message msg = new Message();
			msg.what = COMMPRESS_PIC_FAILURE;
			handler.sendMessage(msg);
			ToastUtil.show(this, "压缩图片出错，请重新选择上传图片");
			return;
		}
		// ImageUploader reports back only through handler, using UPLOAD_DONE, UPLOAD_FAILED or
		// FILE_UNREADABLE.
		ImageUploader.upload(uploadImageMakePostURL(), path, handler);
	}
	
	/**
	 * Every upload failure path goes through here, so the loading dialog closes before the user
	 * sees the toast.
	 */
	private void onUploadFailed() {
		if (mDilaog != null) {
			mDilaog.dismiss();
		}
		ToastUtil.show(NineShowApplication.appContext, "图片上传失败");
	}
	
	/**
	 * Builds the upload URL with os=1, imei and request time. ncode signs the concatenation token
	 * + imei + "1" + time when a user with a token exists, otherwise imei + "1" + time. Example:
	 * token t, imei i, time 100 signs "ti1100".
	 */
	public String uploadImageMakePostURL() {
		String time = CommonUtil.getRequestTime();
		StringBuffer sb = new StringBuffer("https://upload.liveshow.example/uploadImage.php");
		sb.append("?os=1");
		sb.append("&imei=" + NineShowApplication.imei);
		sb.append("&reqtime=" + time);
		if (NineShowApplication.currentUser != null && !TextUtils.isEmpty(NineShowApplication.currentUser.getToken())) {
			sb.append("&token=" + NineShowApplication.currentUser.getToken());
			sb.append("&ncode=" + CommonUtil.sign(NineShowApplication.currentUser.getToken()
					+ NineShowApplication.imei + "1" + time));
		} else {
			sb.append("&ncode=" + CommonUtil.sign(NineShowApplication.imei + "1" + time));
		}
		sb.append("&img_path=report");
		sb.append("&way=1");
		return sb.toString();
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, so the UI
	 * updates in handleMessage run on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String responseObj = null;
			UploadPhotoResult uploadResult = null;
			switch (msg.what) {
			case ImageUploader.UPLOAD_DONE:
				responseObj = (String) msg.obj;
				// An empty reply is treated as a network failure, in the same way as
				// UPLOAD_FAILED.
				if (!TextUtils.isEmpty(responseObj)) {
					Gson gson = new GsonBuilder().create();
					try {
						// A null or empty-body parse is not caught here; only malformed JSON lands
						// in the catch, and in both failure paths the loading dialog is closed
						// and the user is told the upload failed.
						uploadResult = gson.fromJson(responseObj, UploadPhotoResult.class);
						// Success needs both code 200 and non-null data. Any other code is logged
						// with the server message, and the dialog is closed.
						if (uploadResult.getCode() == 200 && uploadResult.getData() != null) {
							uploadForResult = uploadResult.getData().getPhotothumburl();
							report(uploadForResult);
						} else {
							LogUtil.log("图片上传失败    code = " + uploadResult.getCode() + " message = "
									+ uploadResult.getMessage());
							onUploadFailed();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						LogUtil.log("图片上传失败   解析异常");
						onUploadFailed();
					}
				} else {
					LogUtil.log("网络连接异常 上传失败");
					onUploadFailed();
				}
				break;
			case ImageUploader.UPLOAD_FAILED:
			case ImageUploader.FILE_UNREADABLE:
				LogUtil.log("网络连接异常 上传失败");
				onUploadFailed();
				break;
			case COMMPRESS_PIC_FAILURE:
				iv_add_icon.setOnClickListener(ReportActivity.this);
				LogUtil.log("PhotoShareActivity", "压缩图片失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sends the report form. With no logged-in user it closes the dialog and stops, even though
	 * the image has already been uploaded.
	 */
	public void report(String upResult){
		if (NineShowApplication.currentUser == null) {
			if (mDilaog != null) {
				mDilaog.dismiss();
			}
			ToastUtil.show(NineShowApplication.appContext, "请先登录！");
			return;
		}
		NSHttpClient shClient = NSHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("type",reportType);
		params.put("userqq", reportQQ);
		params.put("reason", reportContent);
		params.put("tag", reportTag);
		// screenshot is added only when the upload gave a non-empty thumbnail URL.
		if(!TextUtils.isEmpty(upResult)){
			params.put("screenshot", upResult);
		}
		if(reportTag == 0){
			params.put("rid", reportRid);
		}else if(reportTag == 1){
			params.put("report_uid", reportUid);
		}
		if(NineShowApplication.currentUser != null){
			params.put("token", NineShowApplication.currentUser.getToken());
		}
		// os=1 is the same platform value that the upload URL sends and signs.
		params.put("os", 1);
		shClient.post("https://api.liveshow.example/anchreport/addRoomReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>(){
			    @Override
				public void onStart() {
					super.onStart();
				}
			    
				@Override
				protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					if (mDilaog != null) {
						mDilaog.dismiss();
					}
					BaseResultInfo info = null;
					Gson gson = new GsonBuilder().create();
					try {
						info = gson.fromJson(rawJsonData, BaseResultInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					return info;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo info) {
					if (info != null) {
						// Only code 200 finishes the activity. Other codes show the server message
						// and leave the form filled, so the user can submit again.
						if (info.getCode() == 200) {
							ToastUtil.show(NineShowApplication.appContext, "举报成功");
							CommonUtil.finishActivity(ReportActivity.this);
						} else {
							ToastUtil.show(NineShowApplication.appContext, "举报失败，"+info.getMessage());
						}
					} else {
						ToastUtil.show(NineShowApplication.appContext, "服务器异常！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
					if (mDilaog != null) {
						mDilaog.dismiss();
					}
					ToastUtil.show(NineShowApplication.appContext, "举报失败");
				}
		});
		
		
	}
}
