package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

import java.util.ArrayList;

/**
 * Singleton over the "config" preferences file, separate from AppConfigPrefs, so clearing one
 * leaves the other intact.
 */
public class UserConfigPrefs {
	
	private static final String PREFS_NAME = "config";
	private static final String CID_KEY = "cid";
	private static final String IS_LOGIN_KEY = "is_login";

	private static final UserConfigPrefs instance = new UserConfigPrefs();
	private PreferencesHelper prefs = null;
	
	private UserConfigPrefs(){
		prefs = new PreferencesHelper(NineShowApplication.appContext, PREFS_NAME);
	}
	
	public static UserConfigPrefs getInstance(){
		return instance;
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public String getCid(){
		// Null when no user id is stored.
		return prefs.get(CID_KEY, (String) null);
	}
	
	/**
	 * 设置用户ID
	 */
	public void setCid(String cid){
		prefs.put(CID_KEY, cid);
	}
	
	/**
	 * 获取是否登录的状态
	 * @return
	 */
	public boolean isLogin(){
		// Defaults to false, so a fresh install counts as logged out.
		return prefs.get(IS_LOGIN_KEY, false);
	}
	
	/**
	 * 设置是否登录的状态
	 * @param isLogin
	 */
	public void setLogin(boolean isLogin){
		prefs.put(IS_LOGIN_KEY, isLogin);
	}


	/**
	 * 设置通知栏开关
	 * @param nStatus
	 */
	public void setNotificationStatus(boolean nStatus){
		prefs.put("SP_Notification_Status", nStatus);
	}
	/**
	 * 获取通知栏开关
	 * @return
	 */
	public boolean getNotificationStatus(){
		return prefs.get("SP_Notification_Status",false);
	}
	/**
	 * 设置隐身
	 * @param nStatus
	 */
	public void setStealthState(int nStatus){
		prefs.put("SP_Stealth_State", nStatus);
	}

	/**
	 * 获取隐身
	 * @return
	 */
	public int getStealthState(){
		// 0 is returned when no stealth state is saved.
		return prefs.get("SP_Stealth_State",0);
	}
	/**
	 * 设置隐身有效期
	 * @param nStatus
	 */
	public void setStealthDueTime(long nStatus){
		prefs.put("SP_Stealth_Due_Time", nStatus);
	}

	/**
	 * 获取隐身有效期
	 * @return
	 */
	public long getStealthDueTime(){
		// 0L means no expiry has been saved.
		return prefs.get("SP_Stealth_Due_Time",0L);
	}

	public void clearPrefs(){
		// Removes every key in this file, including any written through saveString and saveList.
		prefs.clear();
	}
	/**
	 * 设置绑定弹幕数
	 * @param nCount
	 */
	public void setDanmuCount(int nCount){
		prefs.put("danmu_count", nCount);
	}

	/**
	 * 获取绑定弹幕数
	 * @return
	 */
	public int getDanmuCount(){
		return prefs.get("danmu_count",0);
	}
	/**
	 * 设置是否显示新马甲标签
	 * @param isNew
	 */
	public void setShowMagicNew(int isNew){
		prefs.put("showMagic_new", isNew);
	}

	/**
	 * 获取是否显示新马甲标签
	 * @return
	 */
	public int getShowMagicNew(){
		return prefs.get("showMagic_new",0);
	}
	/**
	 * 保持礼物播放按钮的播放等级
	 * @param level
	 */
	public void setMbPlayBtLevel(float level){
		prefs.put("mb_play_bt_level", level);
	}

	/**
	 * 获取礼物播放按钮的播放等级
	 * @return
	 */
	public float getMbPlayBtLevel(){
		// Defaults to 1f when unset.
		return prefs.get("mb_play_bt_level",1f);
	}

	/**
	 * 保存列表
	 * @param tag  列表TAG
	 * @param datalist 列表
	 */
	public void saveList(String tag ,ArrayList datalist){
		// The tag is used directly as a key and can collide with the fixed keys above.
		prefs.putList(tag, datalist);
	}

	/**
	 * 获取列表
	 * @param tag
	 * @return
	 */
	public ArrayList getList(String tag) {
		return prefs.getList(tag);
	}

	/**
	 * 是否首次斗图
	 * @return
	 */
	public boolean isFirstDoutu() {
		return prefs.get("mb_is_first_doutu", true);
	}

	/**
	 * 设置是否首次斗图
	 * @param isFirst
	 */
	public void setFirstDoutu(boolean isFirst) {
		prefs.put("mb_is_first_doutu", isFirst);
	}


	/**
	 * 保存字符串
	 * @param tag  键值TAG
	 * @param value 值
	 */
	public void saveString(String tag ,String value){
		prefs.put(tag, value);
	}
	/**
	 * 获取字符串
	 * @param tag
	 * @return
	 */
	public String getString(String tag) {
		// Returns "" rather than null for a missing tag.
		return prefs.get(tag,"");
	}

	/**
	 * 是否接收陌生人消息
	 * @return
	 */
	public boolean isReceiveStranger() {
		// The key keeps this spelling so stored choices still load.
		return prefs.get("recive_stranger", true);
	}
	/**
	 * 是否接收陌生人消息
	 * @param isback
	 */
	public void setReceiveStranger(boolean isback) {
		prefs.put("recive_stranger",isback);
	}

	/**
	 * 是否允许用户添加好友
	 * @param isback
	 */
	public boolean setCanAddFriend(boolean isback) {
		return prefs.put("can_add_friend_status",isback);
	}

	/**
	 * 获取是否允许用户添加好友
	 * @return
	 */
	public boolean canAddFriend() {
		return prefs.get("can_add_friend_status",true);
	}
	/**
	 * 本地存入添加好友规则的标志
	 * @return
	 */
	public boolean setAddFriendType(int type) {
		return prefs.put("add_friend_type",type);
	}

	/**
	 * 读取本地添加好友规则的标志
	 * @return
	 */
	public int getAddFriendType() {
		// Defaults to rule 1 when nothing is stored.
		return prefs.get("add_friend_type",1);
	}

	/**
	 * 设置交友设置的提示标记
	 * @param isTips
	 */
	public boolean setFriendSettingTips(boolean isTips){
		return prefs.put("friend_setting_tips", isTips);
	}

	/**
	 * 读取交友设置的提示标记
	 * @return
	 */
	public boolean isFriendSettingTips(){
		return prefs.get("friend_setting_tips", true);
	}

	/**
	 * 设置陌生人消息提示
	 * @param notice
	 * @return
	 */
	public boolean setStrangerMsgNotice(boolean notice){
		return prefs.put("stranger_msg_notice", notice);
	}
	/**
	 * 获取陌生人消息提示
	 * @return
	 */
	public boolean isStrangerMsgNotice(){
		return prefs.get("stranger_msg_notice", true);
	}

	/**
	 * 设置好友消息提示
	 * @param notice
	 * @return
	 */
	public boolean setFriendsMsgNotice(boolean notice){
		return prefs.put("friends_msg_notice", notice);
	}
	/**
	 * 获取好友消息提示
	 * @return
	 */
	public boolean isFriendsMsgNotice(){
		return prefs.get("friends_msg_notice", true);
	}

	/**
	 * 设置系统消息提示
	 * @param notice
	 * @return
	 */
	public boolean setMsgNotice(boolean notice){
		return prefs.put("msg_notice", notice);
	}
	/**
	 * 获取系统消息提示
	 * @return
	 */
	public boolean isMsgNotice(){
		return prefs.get("msg_notice", true);
	}
	/**
	 * 是否显示推增信息
	 * @return
	 */
	public boolean isMsgShowAll() {
		return prefs.get("msg_show_all", true);
	}
	/**
	 * 是否显示推增信息
	 * @param flag
	 * @return
	 */
	public boolean setMsgShowAll(boolean flag) {
		return prefs.put("msg_show_all",flag);
	}
	/**
	 * 获取消息是否显示tab标记
	 * @return
	 */
	public boolean isMsgTabTips() {
		return prefs.get("msg_tab_tips", true);
	}
	/**
	 * 设置消息是否显示tab标记
	 * @param flag
	 * @return
	 */
	public boolean setMsgTabTips(boolean flag) {
		return prefs.put("msg_tab_tips",flag);
	}

}
