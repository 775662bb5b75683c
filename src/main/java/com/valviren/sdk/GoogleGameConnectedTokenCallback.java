/*
 * Turns a received token into the signed-in Google game user: a non-empty token, together with the
 * player id, name and avatar URL captured at construction, becomes a GoogleGameUser set on
 * GoogleGameController, while a null or empty token sets the user to null.
 */
package com.valviren.sdk;

final class GoogleGameConnectedTokenCallback implements ResultCallback
{
	final String playerID;
	final String playerName;
	final String playerAvatarURL;
	
	GoogleGameConnectedTokenCallback(String playerID, String playerName, String playerAvatarURL)
	{
		this.playerID = playerID;
		this.playerName = playerName;
		this.playerAvatarURL = playerAvatarURL;
	}
	
    @Override
    public void onFinished(Object...result)
    {
		// result[0] must be a String or null; any other type throws ClassCastException.
		String token = (String)result[0];
		
		// The token itself is not written to the log
		Log.v("Google Play Token received: " + (token != null && !token.equals("")));
		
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
