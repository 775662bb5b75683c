/*
 * A NetworkUser for a Google game player; the constructor passes the player fields to NetworkUser
 * and then tags the network as google.
 */
package com.valviren.sdk;

public class GoogleGameUser extends NetworkUser
{
    public GoogleGameUser(String playerId, String playerName, String playerAvatarUrl, String playerToken)
    {
        super(playerId, playerName, playerAvatarUrl, playerToken);
        
        network = "google";
    }
}
