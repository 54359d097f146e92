package com.dravora.app.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dravora.app.R
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Base for the app's fragments. Subclasses bind their views themselves in onCreateView, after
 * calling super; setUpViews then runs from onViewCreated, once the views are bound.
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    // A lateinit field has the setter's visibility, so Java subclasses read it directly.
    protected lateinit var viewModel: VM

    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The events list adds its search and filter items to the menu inflated below.
        setHasOptionsMenu(true)

        // Scoped to this fragment, so the view model survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(viewModelClass())
        arguments?.let { viewModel.initData(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Both items are hidden; a fragment that offers them makes them visible.
        inflater.inflate(R.menu.menu_base_fragment, menu)
    }

    override fun onRefresh() {
        refresh()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Set up UI like lists and observers; the views are bound by then.
     */
    protected abstract fun setUpViews()

    /**
     * Reloads the content, e.g. on a pull to refresh.
     */
    protected abstract fun refresh()

    open fun showLoading() {
        loading = true
        (activity as? BaseActivity<*>)?.showLoading()
    }

    open fun hideLoading() {
        loading = false
        (activity as? BaseActivity<*>)?.hideLoading()
    }

    /**
     * True while showLoading is in effect or, for the list screens that show loading in their own
     * refresh_zone SwipeRefreshLayout, while that layout is refreshing.
     */
    fun isLoading(): Boolean {
        val refreshZone = view?.findViewById<View>(R.id.refresh_zone)
        return loading || (refreshZone is SwipeRefreshLayout && refreshZone.isRefreshing)
    }

    open fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The view model class is the first class type argument up the superclass chain, so
     * subclasses of a concrete fragment (TicketDetailFragment, the tickets tabs) find it too.
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> {
        var type: Type = javaClass.genericSuperclass
        while (!(type is ParameterizedType && type.actualTypeArguments[0] is Class<*>)) {
            val rawClass = (if (type is ParameterizedType) type.rawType else type) as Class<*>
            type = rawClass.genericSuperclass
        }
        return (type as ParameterizedType).actualTypeArguments[0] as Class<VM>
    }
}
