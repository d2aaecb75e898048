/*
 * Turns three broadcasts into EventBus events: a connectivity change, "nineshow_voice_off" and
 * "nineshow_coin_updata"; any other action is ignored. Each branch calls EventBus.clearAll before
 * posting.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.ixvavel.sixninexiu.event.EventBus;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NetworkUtils;
import com.ixvavel.sixninexiu.common.util.ConnectionHelper;

/**
 * 监听系统网络变化及应用内的声音、金币广播
 *
 */
public class SystemInfoReceivers extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// On a connectivity change, the cached network type is updated before the event is
			// posted, and ConnectionHelper checks and refreshes the connection afterwards.
			NineShowApplication.netType = NetworkUtils.getNetType(context);
			EventBus.clearAll();
			EventBus.getInstance().post("action_switch_network",
					1048581, null);
			ConnectionHelper.checkConnection();
			ConnectionHelper.refresh();
			Log.i("sys", "SystemInfoReceivers  onReceive");
		} else if (intent.getAction().equals("nineshow_voice_off")) {
			EventBus.clearAll();
			EventBus.getInstance().post("nineshow_voice_off", 1048581,
					null);
		} else if (intent.getAction().equals("nineshow_coin_updata")) {
			EventBus.clearAll();
			EventBus.getInstance().post("nineshow_coin_updata", 1048581,
					null);
		}
	}
}
