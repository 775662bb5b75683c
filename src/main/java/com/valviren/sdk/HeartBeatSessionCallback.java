/*
 * Reads the heartbeat session reply and, on success, stores the returned session id in
 * Heartbeat.sessionId; a false result, an empty id or a malformed reply leaves the previous value
 * in place.
 */
package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class HeartBeatSessionCallback        extends APICallback
{
    @Override
    public void onFinished(Object...result)
    {
        JSONObject json = (JSONObject) result[0];
        
        try
        {
            boolean apiResult = json.getBoolean("result");
            json.getString("resultCode");
            // data must be present even when result is false, otherwise the JSONException is
            // swallowed below.
            JSONObject data = json.getJSONObject("data");
            
            if(apiResult)
            {
                String sessionId = data.getString("session_id");
                
                if(sessionId != null && !sessionId.equals(""))
                {
                    Heartbeat.sessionId = sessionId;
                }
            }         
        }
        catch(JSONException e)
        {
            
        }
        
        //Errors are ignored
    }
}
