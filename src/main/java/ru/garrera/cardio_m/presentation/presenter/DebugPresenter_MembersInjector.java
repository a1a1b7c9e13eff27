/*
 * Fills the app and cardioApi fields of a DebugPresenter by direct assignment, so those fields
 * must be visible from this package.
 */
package ru.garrera.cardio_m.presentation.presenter;

import ru.garrera.cardio_m.App;
import ru.garrera.cardio_m.network.CardioApi;

public final class DebugPresenter_MembersInjector {
  public static void injectApp(DebugPresenter instance, App app) {
    instance.app = app;
  }

  public static void injectCardioApi(DebugPresenter instance, CardioApi cardioApi) {
    instance.cardioApi = cardioApi;
  }
}
