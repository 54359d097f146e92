package com.dravora.app.common

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

/**
 * Base viewmodel that will act as a base model for other view models
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This method will provide some optional data for the view model through a bundle
     * @param data - [Bundle] with data for the view model (optional)
     */
    open fun initData(data: Bundle) {}

}
