/*
 * Abstract base for alert result handlers; it adds nothing to ResultCallback.
 */
package com.valviren.sdk;

public abstract class AlertMessageCallback implements ResultCallback{
}
