/*
 * Wraps ApplicationModule.getApplication as a Dagger Factory for App, so the graph can ask for the
 * App on demand. This factory stores no result, so each get() asks the module again.
 */
package ru.garrera.cardio_m.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.garrera.cardio_m.App;

public final class ApplicationModule_GetApplicationFactory implements Factory<App> {
  private final ApplicationModule module;

  public ApplicationModule_GetApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return proxyGetApplication(module);
  }

  public static ApplicationModule_GetApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_GetApplicationFactory(module);
  }

  /**
   * Throws NullPointerException, with the message below, if the module returns null.
   */
  public static App proxyGetApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
