/*
 * Assigns a Gson and a CardioApi directly into fields of an existing LogSyncService, and either
 * setter may run first.
 */
package ru.garrera.cardio_m.service;

import com.google.gson.Gson;

import ru.garrera.cardio_m.network.CardioApi;

public final class LogSyncService_MembersInjector {
  public static void injectGson(LogSyncService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApi(LogSyncService instance, CardioApi api) {
    instance.api = api;
  }
}
