/*
 * Module that only holds the App instance passed to its constructor.
 */
package ru.garrera.cardio_m.dagger.modules

import dagger.Module

import ru.garrera.cardio_m.App

@Module
class ApplicationModule(val application: App)
