/*
 * Supplies one Database per component, created with its no-argument constructor.
 */
package ru.garrera.cardio_m.dagger.modules

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

import ru.garrera.cardio_m.model.Database

@Module
class DatabaseModule {

    @Singleton
    @Provides
    fun provideDatabase(): Database {
        return Database()
    }
}
