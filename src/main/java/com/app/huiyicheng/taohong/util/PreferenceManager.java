/*
 * Stores the app's settings and session data in one private SharedPreferences file through a
 * lazily created singleton. The constructor opens the file and one editor, and both are kept in
 * static fields. Every setter writes a single key through that shared editor and commits it at
 * once. Every getter reads the same key back with its own default: null for strings, true for the
 * first-use flag and the message, sound, vibrate, speaker and chatroom-owner-leave flags, and
 * false for the other booleans. Callers must go through getInstance before using any method, since
 * the fields stay null until the constructor runs.
 */
package com.app.huiyicheng.taohong.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lint check is silenced because edit() is called once in the constructor, and that one editor
 * is kept and committed by every setter rather than created per write.
 */
@SuppressLint("CommitPrefEdits")
public class PreferenceManager {


	/**
	 * Values saved under this file name with MODE_PRIVATE survive restarts, so renaming it makes
	 * all previously stored values unreachable.
	 */
	public static final String PREFERENCE_NAME = "saveInfo";
	/**
	 * These three fields are static and are assigned only by the private constructor, so all
	 * callers share the same preferences, editor and instance.
	 */
	private static SharedPreferences mSharedPreferences;
	private static PreferenceManager mPreferencemManager;
	private static SharedPreferences.Editor editor;
	/**
	 * Each key string is the identifier written to disk, so changing a value makes the data stored
	 * under the old key unreadable.
	 */
	private static String SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE = "shared_key_setting_chatroom_owner_leave";
	/** key for if to sync groups list **/
	private static String SHARED_KEY_SETTING_GROUPS_SYNCED = "SHARED_KEY_SETTING_GROUPS_SYNCED";
	/** key for if sync contacts **/
	private static String SHARED_KEY_SETTING_CONTACT_SYNCED = "SHARED_KEY_SETTING_CONTACT_SYNCED";
	/** key for if sync blacklist **/
	private static String SHARED_KEY_SETTING_BALCKLIST_SYNCED = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
	private static String SHARED_KEY_SETTING_ADAPTIVE_VIDEO_ENCODE = "shared_key_setting_adaptive_video_encode";
	/** key for current user's id **/
	private static String SHARED_KEY_CURRENTUSER_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
	/** key for current user's nickname **/
	private static String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
	/** key for current user's avatar **/
	private static String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";
	/**user_info**/
	private static String USER_INFO = "user_info";
	private static String SESSION_ID="session_id";
	private static String ROLE_INFO="role_info";
	private static String CITY_INFO="city_info";
	private static String SHOW_RANGE="show_range";
	private static String SEARCH_HISTORY="search_history";
	private static String IS_FIRST_USE_APP="is_first_use_app";
	private static String ORDER_NOTICE="order_notice";
	private static String SYSTEM_NOTICE="system_notice";
	private static String DYNAMIC_NOTICE="dynamic_notice";
	/**
	 * Only the SharedPreferences and its editor are kept from the context; the context itself is
	 * not stored.
	 */
	private PreferenceManager(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * The first call builds the instance, and later calls ignore the context they pass. Being
	 * synchronized keeps two threads from both seeing null and constructing twice.
	 */
	public static synchronized PreferenceManager getInstance(Context cxt) {
		if (mPreferencemManager == null) {
			mPreferencemManager = new PreferenceManager(cxt);
		}
		return mPreferencemManager;
	}

	public void setDynamicNotice (boolean dynamicNotice){
		editor.putBoolean(DYNAMIC_NOTICE, dynamicNotice);
		// commit() writes to storage synchronously on the calling thread, and its boolean result
		// is not checked here.
		editor.commit();
	}

	public boolean getDynamicNotice (){
		// Returns false until setDynamicNotice has stored a value.
		return mSharedPreferences.getBoolean(DYNAMIC_NOTICE,false);
	}

	public void setSystemNotice (boolean systemNotice){
		editor.putBoolean(SYSTEM_NOTICE, systemNotice);
		editor.commit();
	}

	public boolean getSystemNotice (){
		return mSharedPreferences.getBoolean(SYSTEM_NOTICE,false);
	}
	public void setOrderNotice (boolean orderNotice){
		editor.putBoolean(ORDER_NOTICE, orderNotice);
		editor.commit();
	}

	public boolean getOrderNotice(){
		return mSharedPreferences.getBoolean(ORDER_NOTICE,false);
	}
	public void setIsFirstUseApp(boolean isFirstUseApp){
		editor.putBoolean(IS_FIRST_USE_APP, isFirstUseApp);
		editor.commit();
	}

	public boolean getIsFirstUseApp(){
		// Defaults to true, so a fresh install reads as first use until setIsFirstUseApp(false)
		// has been committed.
		return mSharedPreferences.getBoolean(IS_FIRST_USE_APP,true);
	}
	public void setSearchHistory(String searchHistory){
		editor.putString(SEARCH_HISTORY,searchHistory);
		editor.commit();
	}

	public String getSearchHistory(){
		// Returns null when nothing was stored, so callers must handle null for every string
		// getter in this class.
		return mSharedPreferences.getString(SEARCH_HISTORY,null);
	}
	public void setShowRange(String showRange) {
		editor.putString(SHOW_RANGE, showRange);
		editor.commit();
	}
	public String getShowRange() {
		return mSharedPreferences.getString(SHOW_RANGE, null);
	}
	public void setRoleInfo(String roleInfo) {
		editor.putString(ROLE_INFO, roleInfo);
		editor.commit();
	}
	public String getRoleInfo() {
		return mSharedPreferences.getString(ROLE_INFO, null);
	}
	/**
	 * The setter uses an underscore name, while its getter is getCityInfo; both read and write
	 * CITY_INFO.
	 */
	public void setCity_info(String city_info) {
		editor.putString(CITY_INFO, city_info);
		editor.commit();
	}
	public String getCityInfo() {
		return mSharedPreferences.getString(CITY_INFO, null);
	}
	/**
	 * The session id stored here is what callers read back through getSessionId, as
	 * UpLoadImageUtil receives one in its constructor.
	 */
	public void setSessionId(String session_id) {
		editor.putString(SESSION_ID, session_id);
		editor.commit();
	}

	public String getSessionId() {
		return mSharedPreferences.getString(SESSION_ID, null);
	}

	public void setUserInfo(String userInfo) {
		editor.putString(USER_INFO, userInfo);
		editor.commit();

	}

	public String getUserInfo() {
		return mSharedPreferences.getString(USER_INFO, null);
	}

	public void setSettingMsgNotification(boolean enabled) {
		// The four message-setting keys are instance fields declared at the end of the class,
		// unlike the static keys above; with a single instance the effect is the same.
		editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, enabled);
		editor.commit();
	}

	public boolean getSettingMsgNotification() {
		// Notification, sound, vibrate and speaker all default to true, so they read as enabled
		// until explicitly turned off.
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	public void setSettingMsgSound(boolean enabled) {
		editor.putBoolean(SHARED_KEY_SETTING_SOUND, enabled);
		editor.commit();
	}

	public boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, enabled);
		editor.commit();
	}

	public boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgSpeaker(boolean enabled) {
		editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, enabled);
		editor.commit();
	}

	public boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}

	public void setSettingAllowChatroomOwnerLeave(boolean value) {
		editor.putBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, value);
		editor.commit();
	}

	public boolean getSettingAllowChatroomOwnerLeave() {
		// Defaults to true when never set.
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, true);
	}

	public void setAdaptiveVideoEncode(boolean value) {
		editor.putBoolean(SHARED_KEY_SETTING_ADAPTIVE_VIDEO_ENCODE, value);
		editor.commit();
	}

	public boolean isAdaptiveVideoEncode() {
		// Defaults to false, as do the three sync flags below.
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_ADAPTIVE_VIDEO_ENCODE, false);
	}

	public void setGroupsSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, synced);
		editor.commit();
	}

	public boolean isGroupsSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, false);
	}

	public void setContactSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, synced);
		editor.commit();
	}

	public boolean isContactSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, false);
	}

	public void setBlacklistSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, synced);
		editor.commit();
	}

	/**
	 * Reads the flag written by setBlacklistSynced.
	 */
	public boolean isBacklistSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, false);
	}

	public void setCurrentUserNick(String nick) {
		// put and commit are chained on the shared editor, which behaves the same as the
		// two-statement form used by the other setters.
		editor.putString(SHARED_KEY_CURRENTUSER_NICK, nick).commit();
	}

	public void setCurrentUserAvatar(String avatar) {
		editor.putString(SHARED_KEY_CURRENTUSER_AVATAR, avatar).commit();
	}

	public String getCurrentUserNick() {
		return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_NICK, null);
	}

	public String getCurrentUserAvatar() {
		return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_AVATAR, null);
	}

	public void setCurrentUserName(String username){
		editor.putString(SHARED_KEY_CURRENTUSER_USERNAME, username).commit();
	}

	public String getCurrentUsername(){
		return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_USERNAME, null);
	}

	/**
	 * Only the nickname and avatar are cleared. The username, session id, user info and every
	 * other key keep their stored values.
	 */
	public void removeCurrentUserInfo(){
		editor.remove(SHARED_KEY_CURRENTUSER_NICK);
		editor.remove(SHARED_KEY_CURRENTUSER_AVATAR);
		editor.commit();
	}
	/**
	 * These instance initializers run before the constructor body, so the keys are set before any
	 * getter can use them.
	 */
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

}
