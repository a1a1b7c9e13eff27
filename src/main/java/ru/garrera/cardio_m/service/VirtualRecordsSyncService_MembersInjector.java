/*
 * Stores a CardioApi into the api field of an existing VirtualRecordsSyncService, without any
 * check.
 */
package ru.garrera.cardio_m.service;

import ru.garrera.cardio_m.network.CardioApi;

public final class VirtualRecordsSyncService_MembersInjector {
  public static void injectApi(VirtualRecordsSyncService instance, CardioApi api) {
    instance.api = api;
  }
}
