/*
 * Assigns the authApi and app fields of a TokenAuthenticator directly. The two setters are
 * independent and may run in any order.
 */
package ru.garrera.cardio_m.network;

import ru.garrera.cardio_m.App;

public final class TokenAuthenticator_MembersInjector {
  public static void injectAuthApi(TokenAuthenticator instance, AuthApi authApi) {
    instance.authApi = authApi;
  }

  public static void injectApp(TokenAuthenticator instance, App app) {
    instance.app = app;
  }
}
