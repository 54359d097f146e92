/*
 * Application class that, on every process start, enables AppCompat vector drawables referenced
 * from resources.
 */
package com.dravora.app.common

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

}
