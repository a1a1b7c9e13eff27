/*
 * Stores the given Gson in the gson field of an existing SettingsNotificationFragment.
 */
package ru.garrera.cardio_m.ui.fragment;

import com.google.gson.Gson;

public final class SettingsNotificationFragment_MembersInjector {
  public static void injectGson(SettingsNotificationFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
