/*
 * Abstract base for the API response handlers here; it adds nothing to ResultCallback.
 */
package com.valviren.sdk;

public abstract class APICallback implements ResultCallback {
}
