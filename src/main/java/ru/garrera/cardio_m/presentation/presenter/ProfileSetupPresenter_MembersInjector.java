/*
 * Assigns authApi, cardioApi, database and app on a ProfileSetupPresenter, one static method per
 * field. The methods share no state and do not depend on one another, so they may be called in any
 * order. Null arguments are stored as given.
 */
package ru.garrera.cardio_m.presentation.presenter;

import ru.garrera.cardio_m.App;
import ru.garrera.cardio_m.model.Database;
import ru.garrera.cardio_m.network.AuthApi;
import ru.garrera.cardio_m.network.CardioApi;

public final class ProfileSetupPresenter_MembersInjector {
  public static void injectAuthApi(ProfileSetupPresenter instance, AuthApi authApi) {
    instance.authApi = authApi;
  }

  public static void injectCardioApi(ProfileSetupPresenter instance, CardioApi cardioApi) {
    instance.cardioApi = cardioApi;
  }

  public static void injectDatabase(ProfileSetupPresenter instance, Database database) {
    instance.database = database;
  }

  public static void injectApp(ProfileSetupPresenter instance, App app) {
    instance.app = app;
  }
}
