/*
 * Writes the given Gson into an existing EnableNotificationActivity's gson field.
 */
package ru.garrera.cardio_m.ui.activity;

import com.google.gson.Gson;

public final class EnableNotificationActivity_MembersInjector {
  public static void injectGson(EnableNotificationActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
