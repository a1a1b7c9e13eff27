/*
 * Static registry, filled once when the class initializes, with three maps: presenter classes to
 * view-state providers, view classes to lists of presenter binders, and strategy classes to one
 * shared strategy instance each. The three getters only read these maps, and each returns null for
 * a class that was never registered.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garrera.cardio_m.presentation.presenter.DebugPresenter;
import ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter;
import ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter;
import ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter;
import ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter;
import ru.garrera.cardio_m.presentation.presenter.SwitchButtonPresenter;
import ru.garrera.cardio_m.ui.activity.MainActivity;
import ru.garrera.cardio_m.ui.activity.ProfileSetupActivity;
import ru.garrera.cardio_m.ui.view.SwitchButton;

/**
 * What moxy-compiler would generate: view-state providers by presenter, presenter binders by
 * view, strategy instances by class.
 */
public final class MoxyReflector {
	/**
	 * Values are stored as Object and cast to ViewStateProvider only in getViewState, so a wrong
	 * entry would fail there with a ClassCastException.
	 */
	private static Map<Class<?>, Object> sViewStateProviders;
	private static Map<Class<?>, List<Object>> sPresenterBinders;
	private static Map<Class<?>, Object> sStrategies;

	static {
		sViewStateProviders = new HashMap<>();
		sViewStateProviders.put(DebugPresenter.class, new ru.garrera.cardio_m.presentation.presenter.DebugPresenter$$ViewStateProvider());
		sViewStateProviders.put(MainActivityBluetoothPresenter.class, new ru.garrera.cardio_m.presentation.presenter.MainActivityBluetoothPresenter$$ViewStateProvider());
		sViewStateProviders.put(MainActivityPresenter.class, new ru.garrera.cardio_m.presentation.presenter.MainActivityPresenter$$ViewStateProvider());
		sViewStateProviders.put(MainActivityUsbPresenter.class, new ru.garrera.cardio_m.presentation.presenter.MainActivityUsbPresenter$$ViewStateProvider());
		sViewStateProviders.put(ProfileSetupPresenter.class, new ru.garrera.cardio_m.presentation.presenter.ProfileSetupPresenter$$ViewStateProvider());
		sViewStateProviders.put(SwitchButtonPresenter.class, new ru.garrera.cardio_m.presentation.presenter.SwitchButtonPresenter$$ViewStateProvider());

		sPresenterBinders = new HashMap<>();
		// Arrays.asList gives a fixed-size list, so callers of getPresenterBinders cannot add or
		// remove binders; each view registered here has exactly one.
		sPresenterBinders.put(MainActivity.class, Arrays.<Object>asList(new ru.garrera.cardio_m.ui.activity.MainActivity$$PresentersBinder()));
		sPresenterBinders.put(ProfileSetupActivity.class, Arrays.<Object>asList(new ru.garrera.cardio_m.ui.activity.ProfileSetupActivity$$PresentersBinder()));
		sPresenterBinders.put(SwitchButton.class, Arrays.<Object>asList(new ru.garrera.cardio_m.ui.view.SwitchButton$$PresentersBinder()));

		sStrategies = new HashMap<>();
		// One instance per strategy class, shared by every caller that asks for that class.
		sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
		sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
		sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
	}

	public static Object getViewState(Class<?> presenterClass) {
		// Lookup is by exact class: a subclass of a registered presenter gets null, as does any
		// unregistered presenter.
		ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
		if (viewStateProvider == null) {
			return null;
		}

		// The provider produces the view state; this method adds nothing beyond the null check.
		return viewStateProvider.getViewState();
	}

	public static List<Object> getPresenterBinders(Class<?> delegated) {
		return sPresenterBinders.get(delegated);
	}

	/**
	 * Also an exact-class lookup, so only the three strategy classes registered above return an
	 * instance.
	 */
	public static Object getStrategy(Class<?> strategyClass) {
		return sStrategies.get(strategyClass);
	}
}
