/*
 * Adapts ResultCallback to a typed login hook: onFinished casts the first result to
 * GoogleGameUser, which may be null, and passes it to onLogin.
 */
package com.valviren.sdk;

public abstract class GoogleGameLoginCallback                               implements ResultCallback
{
    @Override
    public void onFinished(Object...result)
    {
        GoogleGameUser user = (GoogleGameUser) result[0];

        onLogin(user);
    }

    public abstract void onLogin(GoogleGameUser user);
}
