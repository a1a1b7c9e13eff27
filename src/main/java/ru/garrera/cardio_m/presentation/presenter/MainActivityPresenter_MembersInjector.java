/*
 * Writes the cardioApi, authApi, database and gson fields of a MainActivityPresenter, one static
 * method per field. Each method only assigns and nothing checks for null here. A presenter used
 * before all four have run sees whatever those fields held before.
 */
package ru.garrera.cardio_m.presentation.presenter;

import com.google.gson.Gson;

import ru.garrera.cardio_m.model.Database;
import ru.garrera.cardio_m.network.AuthApi;
import ru.garrera.cardio_m.network.CardioApi;

public final class MainActivityPresenter_MembersInjector {
  public static void injectCardioApi(MainActivityPresenter instance, CardioApi cardioApi) {
    instance.cardioApi = cardioApi;
  }

  public static void injectAuthApi(MainActivityPresenter instance, AuthApi authApi) {
    instance.authApi = authApi;
  }

  public static void injectDatabase(MainActivityPresenter instance, Database database) {
    instance.database = database;
  }

  public static void injectGson(MainActivityPresenter instance, Gson gson) {
    instance.gson = gson;
  }
}
