/*
 * Adapts ResultCallback to a typed login hook: onFinished casts the first result to TouchUser and
 * hands it to onLogin, which subclasses implement.
 */
package com.valviren.sdk;

public abstract class LoginCallback                                         implements ResultCallback
{
    @Override
    public void onFinished(Object...result)
    {
        TouchUser user = (TouchUser) result[0];

        onLogin(user);
    }

    public abstract void onLogin(TouchUser user);
}
