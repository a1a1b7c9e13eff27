/*
 * Assigns a CardioApi to the cardioApi field of an already created ObservingRequestActivity,
 * overwriting any earlier value.
 */
package ru.garrera.cardio_m.ui.activity;

import ru.garrera.cardio_m.network.CardioApi;

public final class ObservingRequestActivity_MembersInjector {
  public static void injectCardioApi(ObservingRequestActivity instance, CardioApi cardioApi) {
    instance.cardioApi = cardioApi;
  }
}
