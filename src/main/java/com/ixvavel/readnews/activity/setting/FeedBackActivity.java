/*
 * Sets up the feedback screen: inflates the layout, looks up the title bar, back icon, submit
 * button and two text fields, and registers this activity as the click listener for back and
 * submit.
 */
package com.ixvavel.readnews.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;

public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rv_tilte;
	private ImageView iv_back;
	private TextView tv_submit;
	private EditText edit_input;
	private EditText edit_inputnumber;

	@Override
	protected void setContentView() {
		setContentView(R.layout.readnewsfeekback_activity);
		// The lookups in initView search the inflated layout, so setContentView must come first.
		initView();
		initData();
	}

	private void initView() {
		rv_tilte = (RelativeLayout) findViewById(R.id.feedback_rv_tilte);
		iv_back = (ImageView) findViewById(R.id.feedback_iv_back);
		iv_back.setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.feedback_tv_submit);
		tv_submit.setOnClickListener(this);
		edit_input = (EditText) findViewById(R.id.feedback_edit_input);
		edit_inputnumber = (EditText) findViewById(R.id.feedback_edit_inputnumber);
	}

	private void initData() {

	}

	public void onClick(View v) {
		int id = v.getId();

	}
}
