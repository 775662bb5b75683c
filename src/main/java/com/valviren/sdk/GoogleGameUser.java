package com.valviren.sdk;

/**
 * Marks a NetworkUser as coming from the "google" network.
 */
public class GoogleGameUser extends NetworkUser
{
    public GoogleGameUser(String uid, String uname, String uavatarurl, String utoken)
    {
        super(uid, uname, uavatarurl, utoken);
        
        network = "google";
    }
}
