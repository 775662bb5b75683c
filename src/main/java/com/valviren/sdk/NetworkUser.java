/*
 * Holds a player's id, name, avatar URL and token from another network, all set at construction.
 * The network field has no setter; same-package code such as UnityCallAndroid.bindNetworkUser
 * assigns it directly, and otherwise it stays empty.
 */
package com.valviren.sdk;

public class NetworkUser
{
    protected String network = "";
	private String playerId = "";
	private String playerName = "";
	private String playerAvaterUrl = "";
	private String playerToken = "";
	
	public NetworkUser(String playerId, String playerName, String playerAvaterUrl, String playerToken)
	{
		super();
		this.playerId = playerId;
		this.playerName = playerName;
		this.playerAvaterUrl = playerAvaterUrl;
		this.playerToken = playerToken;
	}

    public String getNetwork() { return network; }

	public String getPlayerAvaterUrl()
	{
		return playerAvaterUrl;
	}
	
	public String getPlayerId()
	{
		return playerId;
	}
	
	public String getPlayerName() 
	{
		return playerName;
	}
	
	public String getPlayerToken()
	{
		return playerToken;
	}
}
