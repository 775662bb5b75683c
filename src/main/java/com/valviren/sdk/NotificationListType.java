package com.valviren.sdk;

import com.google.gson.reflect.TypeToken;

final class NotificationListType extends TypeToken {
}
