/*
 * Forwards SDK results to the Unity side. It packs a callback type, code and data into a JSON
 * string and sends it to the SdkCallbackMessage method of the GameManager object.
 */
package com.valviren.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class AndroidCallUnity {
    public static void Callback(String callbackType, int code, String data) {
        android.util.Log.d("UseSdk", "AndroidCallUnity Callback（） ！！！ ");
        try {
            JSONObject jobj=new JSONObject();
            jobj.put("callbackType", callbackType);
            jobj.put("code", code);
            // Null data becomes an empty string, so the Unity side always receives a string field.
            jobj.put("data", data ==null? "" : data);

            Unity3dSendMessage(jobj.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static void Unity3dSendMessage(String message){

        android.util.Log.d("UseSdk","send message to Unity3D, message data=" + message);
        UnityPlayer.UnitySendMessage("GameManager","SdkCallbackMessage",message);
    }

}
