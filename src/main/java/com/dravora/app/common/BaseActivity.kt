/*
 * Generic base screen that pairs each activity with a view model of the type given as its type
 * argument. onCreate shows the action bar's up button, inflates layoutId, looks up the view model,
 * passes any intent extras to viewModel.initData and only then calls setUpViews, so subclasses can
 * rely on a ready viewModel there. showLoading and hideLoading share one lazily created progress
 * dialog, and showError reports failures as a short toast.
 */
package com.dravora.app.common

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.dravora.app.common.views.TransparentProgressDialog
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    @get:LayoutRes
    protected abstract val layoutId: Int

    lateinit var viewModel: VM

    private var transparentProgressDialog: TransparentProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != supportActionBar) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        // A subclass can return 0 to skip inflation and build or set its content itself.
        if (layoutId != 0) {
            setContentView(layoutId)
        }

        // The cast requires the concrete activity to extend BaseActivity directly with a concrete
        // argument, as in class X : BaseActivity<XViewModel>(); an intermediate non-generic
        // subclass would make genericSuperclass a plain Class and fail here.
        val viewModelType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // Scoped to this activity, so a recreated activity gets the same view model instance back,
        // and initData below runs again on it with the extras.
        viewModel = ViewModelProviders.of(this).get(viewModelType as Class<VM>)
        val bundle = this.intent.extras
        if (bundle != null) {
            viewModel.initData(bundle)
        }

        this.setUpViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in onCreate behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Set up UI like menus, lists....
     */
    protected abstract fun setUpViews()

    /**
     * Show transparent loading progress while fetching data
     */
    fun showLoading() {
        // Repeated calls reuse the existing dialog instead of stacking new ones.
        if (transparentProgressDialog == null) {
            transparentProgressDialog = TransparentProgressDialog(this)
        }
        transparentProgressDialog?.show()
    }

    /**
     * Hide loading progress
     */
    fun hideLoading() {
        if (transparentProgressDialog != null) {
            transparentProgressDialog!!.dismiss()
            // Clearing the reference makes the next showLoading build a fresh dialog.
            transparentProgressDialog = null
        }
    }

    /**
     * Show error message
     * @param errorMessage - Error Message that will be displayed
     */
    open fun showError(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

}
