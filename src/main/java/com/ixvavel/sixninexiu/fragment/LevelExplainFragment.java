/*
 * Shows a level explanation list with one row per entry of the level_coin string array. Each row
 * pairs that entry with the matching level_describe entry and a level icon. The root view is built
 * once and detached from its old parent in onDestroyView, so later onCreateView calls can return
 * it again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.common.util.CommonUtil;

public class LevelExplainFragment extends Fragment {
	private View rootView;
	private ListView listView;
	private View emptyView;
	private String [] coinArray;
	private String [] describeArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view, title bar and adapter only on the first call.
		if(rootView == null){
			rootView =  inflater.inflate(R.layout.level_explain_fragment_layout, container, false);
			listView = ((ListView)rootView.findViewById(R.id.listview_level));
			initTitleBar(rootView);
			initData();
		}
		return rootView;
	}

	/**
	 * Needs an attached activity; the arrays are loaded before the adapter is set, because
	 * getCount and getView read them.
	 */
	private void initData(){
		coinArray = getActivity().getResources().getStringArray(R.array.level_coin);
		describeArray = getActivity().getResources().getStringArray(R.array.level_describe);
		listView.setAdapter(new LevelAdapter());
	}

	private TextView titleView;

	private void initTitleBar(View rootView) {
		titleView = (TextView) rootView.findViewById(com.doutu.sdk.R.id.title);
		titleView.setText("等级说明");
		rootView.findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

	}

	class LevelViewHolder{
		ImageView icon;
		TextView indexView;
		TextView coinView;
	}
	class LevelAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count follows coinArray; describeArray must be at least this long, or
			// getView throws on the extra rows.
			int size = coinArray != null ? coinArray.length :  0;
			return  size;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LevelViewHolder holder ;
			if(convertView == null){
				holder = new LevelViewHolder();
				convertView = View.inflate(getActivity(), R.layout.ns_level_explain_item, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.leve_icon);
				holder.indexView = (TextView)convertView.findViewById(R.id.leve_index);
				holder.coinView = (TextView)convertView.findViewById(R.id.leve_coin);
				convertView.setTag(holder);
			}else{
				holder = (LevelViewHolder) convertView.getTag();
			}
			// Levels are 1-based, so position 0 shows the icon for level "1".
			CommonUtil.setLevelIcon(""+(position+1), holder.icon);
			holder.indexView.setText(describeArray[position]);
			holder.coinView.setText(coinArray[position]);
			return convertView;
		}
	}
}
