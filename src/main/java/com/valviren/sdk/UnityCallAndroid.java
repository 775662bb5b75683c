/*
 * Static entry points that Unity calls on Android. Each one logs the call and forwards to SdkMgr,
 * first turning the arguments into SDK objects where needed. None of them return a value, so any
 * result must come back through SdkMgr.
 */
package com.valviren.sdk;

import java.util.ArrayList;

public class UnityCallAndroid {
	
	public static void initSDK(String appName, String key, String lang)
	{
		android.util.Log.d("UseSdk", "Unity call Android Func initsdk() 成功! appName:"+appName+" key :"+key+" lang :"+lang);
		SdkMgr.init(appName, key, lang);
	}
	
	public static void login()
	{
		android.util.Log.d("UseSdk", "Unity call Android Func Login() 成功!");
		SdkMgr.login();
	}
	
	public static void loginGoogleGame()
	{
		android.util.Log.d("UseSdk", "Unity call Android Func loginGoogleGame() 成功!");
		SdkMgr.loginGoogleGame();
		
	}
	
	/**
	 * Switching accounts means a full Google games logout followed by a new login, in that order.
	 */
	public static void switchAccount()
	{
		android.util.Log.d("UseSdk", "Unity call Android Func switchAccount() 成功!");
		SdkMgr.logoutGoogleGame();
		SdkMgr.loginGoogleGame();
	}
	
	/**
	 * The TouchUser setters are package-private, so this method only works while this class stays
	 * in com.valviren.sdk.
	 */
	public static void setUserAndLogout(String uid, String name, String token, String accessToken, String  googleId)
	{
		android.util.Log.d("UseSdk", "Unity call Android Func setUserAndLogout() 成功!");
		TouchUser user = new TouchUser();
		user.setUid(uid);
		user.setName(name);
		user.setToken(token);
		user.setAccessToken(accessToken);
		user.setGoogleId(googleId);
		SdkMgr.setUserAndLogout(user);
	}
	
	public static void bindNetworkUser(String network, String playerId, String playerName, String playerAvaterUrl, String playerToken)
	{
		android.util.Log.d("UseSdk", "Unity call Android Func bindNetworkUser() 成功!");
		NetworkUser user = new NetworkUser(playerId, playerName, playerAvaterUrl, playerToken);
		// The network is set after construction because the NetworkUser constructor has no network
		// parameter.
		user.network = network;
		SdkMgr.bindNetworkUser(user);
	}
	
	public static void logout(){
		android.util.Log.d("TSdk", "Unity logout() 成功!");
		SdkMgr.logout();
	}
	
	public static void purchaseStart(String productId, String pid){
		android.util.Log.d("TSdk", "Unity purchaseStart() 成功!");
		SdkMgr.purchaseWithGoogleBilling(productId, pid);
	}
	
	public static void openAppStore(String packagename){
		android.util.Log.d("TSdk", "Unity openAppStore() 成功!");
		SdkMgr.openAppStore(packagename);
	}
	
	public static void showOfferWall(){
		android.util.Log.d("TSdk", "Unity showOfferWall() 成功!");
		SdkMgr.showOfferWall();
	}
	
	public static void setLang(String lang)
	{
		SdkMgr.setLang(lang);
	}
	
	public static void getItemsDetail(String strs){
		// The pipe is escaped because split takes a regular expression. "a|b|c" gives [a, b, c],
		// trailing empty parts are dropped ("a|b|" gives [a, b]), and an empty string gives one
		// empty item.
		String[] result = strs.split("\\|");
		ArrayList<String> itemList = new ArrayList<String>();
		for(int i=0;i<result.length;i++){
			itemList.add(result[i]);
		}
		SdkMgr.getItemsDetailWithGoogleBilling(itemList);
	}
	
	public static void contactCs(){
		SdkMgr.contactCs();
	}
	
	public static void getOfferCount(){
		SdkMgr.getOfferCount();
	}
	
	

}
