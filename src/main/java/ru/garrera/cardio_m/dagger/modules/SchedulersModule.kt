/*
 * Named in AppComponent's module list; the checked-in component takes no binding from it.
 */
package ru.garrera.cardio_m.dagger.modules

import dagger.Module

@Module
class SchedulersModule
