/*
 * The two gender values that DeviceUser stores, written as "male" or "female".
 */
package com.valviren.sdk;

public enum Gender {
    MALE, FEMALE
}
