/*
 * Writes the given CardioApi into an existing SyncService's api field.
 */
package ru.garrera.cardio_m.service;

import ru.garrera.cardio_m.network.CardioApi;

public final class SyncService_MembersInjector {
  public static void injectApi(SyncService instance, CardioApi api) {
    instance.api = api;
  }
}
