/*
 * Hosts the resolution flow for a failed Google game connection. onCreate asks
 * GoogleErrorDialogs.startResolution to resolve GoogleGameController.connectionResult under
 * REQUEST_RESOLVE_ERROR; if it cannot, the resolving flag is cleared and the user set to null.
 * When the resolution returns, RESULT_OK reconnects GoogleGameController.apiClient, and any other
 * result shows a sign-in failure error and clears the user.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleGameResolveErrorActivity                                 extends TouchSdkBaseActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent)
    {
        Log.v("GoogleGameResolveErrorActivity onActivityResult");
        
        if(requestCode == GoogleGameController.REQUEST_RESOLVE_ERROR)
        {
            // Cleared before either outcome, so neither branch below leaves the flag set.
            GoogleGameController.resolving = false;
            
            if(resultCode == Activity.RESULT_OK)
            {
                Log.v("GoogleGameResolveErrorActivity connect again");
                
                GoogleGameController.apiClient.connect();
            }
            else
            {
                Log.v("GoogleGameResolveErrorActivity real error");
                
                GoogleErrorDialogs.showActivityResultError
                (
                    GoogleGameController.activity,
                    requestCode, 
                    resultCode,
                    R.string.google_game_sign_in_failed
                );
                
                GoogleGameController.setUser(null);
            }
        }
        
        // The activity closes after every result, including request codes it does not handle.
        finish();        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Without SDK initialisation it closes without touching the controller state.
        if(!TouchSdk.isInit)
        {
            finish();
            
            return;
        }
        
        Log.v("GoogleGameResolveErrorActivity");
        
        // A false return means no resolution was started, so the state is reset and the activity
        // closed here.
        if(!GoogleErrorDialogs.startResolution(this, GoogleGameController.apiClient,
            GoogleGameController.connectionResult, GoogleGameController.REQUEST_RESOLVE_ERROR,
            StringResources.getString(R.string.google_game_unknown_error)))
        {
            Log.v("Cannot resolve");
            
            GoogleGameController.resolving = false;
            
            GoogleGameController.setUser(null);
            
            finish();
        }
    }
}
