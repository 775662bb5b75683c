package com.valviren.sdk;

/**
 * Same behaviour as GoogleGameTokenCallback, but it does not hold any connection callbacks.
 */
final class GoogleGameTokenCallback2        implements ResultCallback
{
	final String playerID;
	final String playerName;
	final String playerAvatarURL;
	
	GoogleGameTokenCallback2(String playerID1, String playerName1, String playerAvatarURL1)
	{
		playerID = playerID1;
		playerName = playerName1;
		playerAvatarURL = playerAvatarURL1;
	}
	
    @Override
    public void onFinished(Object...result)
    {
		String token = (String)result[0];
		
		// The token itself is not written to the log
		Log.v("Google Play Token received: " + (token != null && !token.equals("")));
		
		// A null or empty token clears the current user.
		if(token != null && !token.equals(""))
		{
			GoogleGameController.setUser(new GoogleGameUser(playerID,
                playerName,
                playerAvatarURL,
                token));
		}
		else
		{
			GoogleGameController.setUser((GoogleGameUser) null);
		}
    }
}
