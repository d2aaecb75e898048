/*
 * Builds the about screen: setContentView inflates the layout, fills in the title, appends the
 * installed version name to the version label, then applies the default status bar style.
 */
package com.ixvavel.readnews.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.common.util.LogUtil;

public class AboutNewsActivity extends BaseActivity {
	private TextView title;
	private TextView version;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.aboutreadnews_activity);
		findViewById();
		StatusBarHelper.setDefaultStatusBar(this);

	}

	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于");

		version = (TextView) findViewById(R.id.setting_about_version);
		try {
			LogUtil.log("get packge  exe  -----------");
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo;
			// Looks up this app's own package with no extra flags, since only versionName is read;
			// if the lookup fails, the error is logged and the label keeps its layout text.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version1 = packInfo.versionName;
			version.setText(version.getText() + version1);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getActStatisticsTag(), "NameNotFoundException");
		}
	}

}
