/*
 * Sets the CardioApi field of an already constructed RecordsDownloadService.
 */
package ru.garrera.cardio_m.service;

import ru.garrera.cardio_m.network.CardioApi;

public final class RecordsDownloadService_MembersInjector {
  public static void injectApi(RecordsDownloadService instance, CardioApi api) {
    instance.api = api;
  }
}
