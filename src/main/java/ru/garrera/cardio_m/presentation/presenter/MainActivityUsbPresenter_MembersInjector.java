/*
 * Sets the app field of a MainActivityUsbPresenter to the given App.
 */
package ru.garrera.cardio_m.presentation.presenter;

import ru.garrera.cardio_m.App;

public final class MainActivityUsbPresenter_MembersInjector {
  public static void injectApp(MainActivityUsbPresenter instance, App app) {
    instance.app = app;
  }
}
