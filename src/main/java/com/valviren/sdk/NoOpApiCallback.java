/*
 * An APICallback whose onFinished ignores every result it receives.
 */
package com.valviren.sdk;

final class NoOpApiCallback extends APICallback {

    @Override
    public void onFinished(Object... results) {
    }

}
