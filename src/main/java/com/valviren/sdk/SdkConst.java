package com.valviren.sdk;

/**
 * Status codes passed to Unity callbacks.
 */
public class SdkConst {
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
}
