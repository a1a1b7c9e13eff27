/*
 * Sets the app field of any ModulePresenter, whatever MvpView subtype it is parameterized with.
 */
package ru.garrera.cardio_m.presentation.presenter;

import com.arellomobile.mvp.MvpView;

import ru.garrera.cardio_m.App;

public final class ModulePresenter_MembersInjector<View extends MvpView> {
  public static <View extends MvpView> void injectApp(ModulePresenter<View> instance, App app) {
    instance.app = app;
  }
}
