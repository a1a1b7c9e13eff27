/*
 * Sets the gson field of a Database instance to the supplied Gson.
 */
package ru.garrera.cardio_m.model;

import com.google.gson.Gson;

public final class Database_MembersInjector {
  public static void injectGson(Database instance, Gson gson) {
    instance.gson = gson;
  }
}
