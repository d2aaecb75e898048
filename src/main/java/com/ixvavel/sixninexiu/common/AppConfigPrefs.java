/*
 * Keeps app-wide settings and cached strings under the app_config preferences name, all through
 * one PreferencesHelper. Each getter and setter pair shares a literal key. Setters pass the value
 * to the helper's put, and getters call its get with a default that comes back when nothing is
 * stored yet. One instance is built when the class loads and getInstance hands it out, so every
 * caller reads and writes through the same helper. No call order is needed beyond writing a value
 * before expecting it back.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

public class AppConfigPrefs {

	private static final String PREFS_NAME = "app_config";
	/**
	 * Created eagerly during class initialisation, so NineShowApplication.appContext is read at
	 * the moment this class is first touched.
	 */
	private static final AppConfigPrefs instance = new AppConfigPrefs();
	private PreferencesHelper prefs = null;

	private AppConfigPrefs(){
		prefs = new PreferencesHelper(NineShowApplication.appContext, PREFS_NAME);
	}

	public static AppConfigPrefs getInstance(){
		return instance;
	}

	/**
	 * 获取用channel
	 * @return
	 */
	public String getChannel(){
		// Returns an empty string, not null, when no channel has been saved.
		return prefs.get("ch_an", "");
	}

	/**
	 * 设置用channel
	 */
	public void setChannel(String channel){
		prefs.put("ch_an", channel);
	}

	/**
	 * 获取是否需要验证手机号码
	 * @return
	 */
	public boolean isVerified(){
		return prefs.get("vf", false);
	}

	/**
	 * 设置是否需要验证手机号码
	 */
	public void setVerified(boolean isVerified){
		prefs.put("vf", isVerified);
	}
	/**
	 * 是否使用第三方登录
	 * @return
	 */
	public boolean isUseThird() {
		return prefs.get("useThird", false);
	}

	/**
	 * 是否使用第三方登录
	 */
	public void setUseThird(boolean useThird) {
		prefs.put("useThird", useThird);
	}

	/** Whether the user has opened the 我 tab once. */
	public boolean isPersonalTabVisited() {
		return prefs.get("personal_tab_visited", false);
	}

	public void setPersonalTabVisited(boolean visited) {
		prefs.put("personal_tab_visited", visited);
	}

	/**
	 * 设置公告版本
	 * @param version 版本值
	 */
	public void setAnnounceVersion(int version){
		// The key is written annouce_version here and in the getter; both must keep that exact
		// spelling or saved values stop being found.
		prefs.put("annouce_version", version);
	}
	/**
	 * 获取公告版本
	 * @return
	 */
	public int getAnnounceVersion(){
		// Yields -1 until setAnnounceVersion has stored something, which lets callers tell an
		// unset value apart from any stored version other than -1.
		return prefs.get("annouce_version", -1);
	}

	/**
	 * 是否点击了发现
	 * @return
	 */
	public boolean isClickDiscover() {
		return prefs.get("is_click_discover", false);
	}

	/**
	 * 是否点击了发现
	 * @param isClick
	 */
	public void setClickDiscover(boolean isClick){
		prefs.put("is_click_discover", isClick);
	}

	/**
	 * Delegates to the helper's clear for the app_config store, the same store behind every key in
	 * this class.
	 */
	public void clearPrefs(){
		prefs.clear();
	}

	public boolean isFirstUseWwj() {
		// Unlike most flags here, this and isFirstShortVideo default to true, so they read as
		// first use until a false is written.
		return prefs.get("is_first_use_wwj", true);
	}
	public void setFirstUseWwj(boolean isFirst) {
		prefs.put("is_first_use_wwj", isFirst);
	}
	public boolean isFirstShortVideo() {
		return prefs.get("is_first_short_video", true);
	}

	public boolean setFirstShortVideo(boolean isFirstShortVideo) {
		// Returns whatever the helper's put returns; setters such as setChannel drop that result.
		return prefs.put("is_first_short_video", isFirstShortVideo);
	}

	public boolean setSmDeviceId(String smDeviceId) {
		return prefs.put("sm_device_id", smDeviceId);
	}

	public String getSmDeviceId() {
		return prefs.get("sm_device_id", "");
	}
	public boolean setDenyReqLoc(boolean isDeny) {
		return prefs.put("deny_req_loc", isDeny);
	}

	public boolean isDenyReqLoc(){
		return prefs.get("deny_req_loc", false);
	}

	/**
	 * 获取附近频道缓存信息
	 * @return
	 */
	public String getNearbyChannel(){
		// Falls back to the literal 附近 rather than null until a city is stored.
		return prefs.get("neary", "附近");
	}

	/**
	 * 设置附近频道城市缓存
	 */
	public void setNearbyChannel(String city){
		prefs.put("neary", city);
	}

	/**
	 * 获取新闻定位城市
	 * @return
	 */
	public String getNewsCity() {
		// The (String) null cast picks the String overload of get, so this returns null when no
		// city is stored.
		return prefs.get("NewsCity",(String)null);
	}
	/**
	 * 保存新闻定位城市
	 */
	public void setNewsCity(String city) {
		prefs.put("NewsCity",city);
	}
	/**
	 * 获取新闻首页推送开关
	 * @return
	 */
	public boolean isNewsPush() {
		return prefs.get("NewsPush", true);
	}
	/**
	 * 保存新闻首页推送开关
	 */
	public void setNewsPush(boolean isback) {
		prefs.put("NewsPush",isback);
	}
	/**
	 * 获取新闻首页提示音开关
	 * @return
	 */
	public boolean isNewsBeep() {
		return prefs.get("NewsBeep",true);
	}
	/**
	 * 保存新闻首页提示音开关
	 */
	public void setNewsBeep(boolean isback) {
		prefs.put("NewsBeep",isback);
	}
	/**
	 * 获取新闻文字大小
	 * @return
	 */
	public int getNewsTextSize() {
		// The default is 2 when nothing has been saved; the setter stores any int without a range
		// check.
		return prefs.get("NewsTextSize",2);
	}
	/**
	 * 保存新闻文字大小
	 */
	public void setNewsTextSize(int size) {
		 prefs.put("NewsTextSize",size);
	}

	/**
	 * 获取新闻自动播放方式
	 * @return
	 */
	public int getNewsAutoPlay() {
		return prefs.get("NewsAutoPlay",3);
	}
	/**
	 * 保存新闻自动播放方式
	 */
	public void setNewsAutoPlay(int size) {
		prefs.put("NewsAutoPlay",size);
	}
	/**
	 * 获取频道
	 * @return
	 */
	public String getNewsChannel() {
		// Uses the key NewsChannle, and the unselected list uses NewsUnChannle; these exact
		// strings must stay as they are to reach stored data.
		return prefs.get("NewsChannle",(String)null);
	}
	/**
	 * 设置频道
	 */
	public void setNewsChannel(String channel) {
		prefs.put("NewsChannle",channel);
	}

	/**
	 * 获取未选频道
	 * @return
	 */
	public String getNewsUnChannel() {
		return prefs.get("NewsUnChannle",(String)null);
	}
	/**
	 * 设置未选频道
	 */
	public void setNewsUnChannel(String channel) {
		prefs.put("NewsUnChannle",channel);
	}
	/**
	 * 获取帐号密码
	 * @return
	 */
	public String getLoginInfo() {
		return prefs.get("LoginInfo",(String)null);
	}
	/**
	 * 保存帐号密码
	 */
	public void setLoginInfo(String info) {
		prefs.put("LoginInfo",info);
	}
	/**
	 * 获取搜索历史
	 * @return
	 */
	public String getHistorySearch() {
		return prefs.get("HistorySearch",(String)null);
	}

	/**
	 * 保存搜索历史
	 */
	public void setHistorySearch(String json) {
		prefs.put("HistorySearch",json);
	}

	/**
	 * 获取token
	 * @return
	 */
	public String getAccessToken() {
		return prefs.get("AccessToken",(String)null);
	}

	/**
	 * 保存token
	 */
	public void setAccessToken(String token) {
		prefs.put("AccessToken",token);
	}
	/**
	 * 获取直播间新闻频道
	 * @return
	 */
	public String getHomeChannel() {
		return prefs.get("home_channel",(String)null);
	}
	/**
	 * 保存直播间新闻频道
	 */
	public void setHomeChannel(String channel) {
		prefs.put("home_channel",channel);
	}

	/**
	 * 获取我的新闻频道
	 * @return
	 */
	public String getMurphyChannel() {
		return prefs.get("murphy_channel",(String)null);
	}
	/**
	 * 保存我的新闻频道
	 */
	public void setMurphyChannel(String channel) {
		prefs.put("murphy_channel",channel);
	}

	public String getUpLoadVideoInfo() {
		return prefs.get("UpLoadVideoInfo",(String)null);
	}

	public void setUpLoadVideoInfo(String json) {
		prefs.put("UpLoadVideoInfo", json);
	}
}
