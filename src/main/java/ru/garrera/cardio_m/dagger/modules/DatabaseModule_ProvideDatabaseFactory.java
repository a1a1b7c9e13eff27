/*
 * Supplies the Database returned by DatabaseModule.provideDatabase as a Dagger Factory.
 */
package ru.garrera.cardio_m.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.garrera.cardio_m.model.Database;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<Database> {
  private DatabaseModule module;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module) {
    this.module = module;
  }

  public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideDatabaseFactory(module);
  }

  @Override
  public Database get() {
    return proxyProvideDatabase(module);
  }

  /**
   * Turns a null from provideDatabase into a NullPointerException instead of letting it reach
   * injected fields.
   */
  public static Database proxyProvideDatabase(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
