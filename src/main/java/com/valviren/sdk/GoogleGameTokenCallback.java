/*
 * Handles the token result for a Google game player whose id, name and avatar URL are captured at
 * construction: a non-empty token produces a GoogleGameUser set on GoogleGameController, and a
 * null or empty one sets the user to null.
 */
package com.valviren.sdk;

class GoogleGameTokenCallback               implements ResultCallback
{
	final GoogleConnectionCallbacks connectionCallbacks;
	final String playerID;
	final String playerName;
	final String playerAvatarURL;
	
	GoogleGameTokenCallback(GoogleConnectionCallbacks connectionCallbacks, String playerID, String playerName, String playerAvatarURL)
	{
		this.connectionCallbacks = connectionCallbacks;
		this.playerID = playerID;
		this.playerName = playerName;
		this.playerAvatarURL = playerAvatarURL;
	}
	
    @Override
    public void onFinished(Object...result)
    {
		// result[0] must be a String or null, otherwise the cast throws ClassCastException.
		String token = (String)result[0];
		
		// The token itself is not written to the log
		Log.v("Google Play Token received: " + (token != null && !token.equals("")));
		
		// Both null and the empty string count as no token, so either one clears the user.
		if(token != null && !token.equals(""))
		{
			GoogleGameController.setUser(new GoogleGameUser(playerID,
		            playerName,
		            playerAvatarURL,
		            token));
		}
		else
		{
            GoogleGameController.setUser(null);
		}
    }
}
