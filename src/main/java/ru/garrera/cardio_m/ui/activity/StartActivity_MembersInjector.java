/*
 * Writes a CardioApi and a Gson into an existing StartActivity's fields, and the two setters do
 * not depend on each other.
 */
package ru.garrera.cardio_m.ui.activity;

import com.google.gson.Gson;

import ru.garrera.cardio_m.network.CardioApi;

public final class StartActivity_MembersInjector {
  public static void injectApi(StartActivity instance, CardioApi api) {
    instance.api = api;
  }

  public static void injectGson(StartActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
