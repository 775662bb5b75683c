/*
 * Gives Gson the generic ArrayList<NotificationTask> type that notification loading reads into.
 */
package com.valviren.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class NotificationListType extends TypeToken<ArrayList<NotificationTask>> {
}
