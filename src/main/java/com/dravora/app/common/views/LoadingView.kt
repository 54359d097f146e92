/*
 * Shows an indeterminate spinner centred in a RelativeLayout that swallows touches while shown,
 * optionally over a half-transparent black backdrop. The XML constructors build the spinner first
 * and only then apply the loading_view attributes, so the setters always find the spinner in
 * place. The plain Context constructor skips the attributes, leaving the view visible with no
 * backdrop and the default spinner colour.
 */
package com.dravora.app.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.dravora.app.R

class LoadingView : RelativeLayout {

    private var progressBar: ProgressBar? = null

    enum class Style {
        STANDARD, LIGHT
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
        readAttributes(attrs)
    }

    private fun init() {
        // Consumes every touch the overlay receives, so views underneath cannot be tapped while it
        // is visible.
        setOnTouchListener { _, _ -> true }
        progressBar = ProgressBar(context)
        progressBar!!.isIndeterminate = true;
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        progressBar!!.layoutParams = lp

        addView(progressBar)
    }

    private fun readAttributes(attrs: AttributeSet) {
        // In layout previews the attributes are not read and the view keeps what init set up.
        if (isInEditMode) return
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.loading_view, 0, 0)
        // Read the attributes
        try {
            // Defaults when an attribute is absent: full-screen backdrop on, hidden, standard
            // style; the array is recycled even if a setter throws.
            setFullScreen(typedArray.getBoolean(R.styleable.loading_view_loading_full_screen, true))
            setLoading(typedArray.getBoolean(R.styleable.loading_view_loading_visible, false))
            setStyle(if (typedArray.getBoolean(R.styleable.loading_view_loading_light, false)) Style.LIGHT else Style.STANDARD)
        } finally {
            typedArray.recycle()
        }
    }

    private fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            // Alpha 0x7f out of 0xff gives a roughly half-transparent black that dims the screen
            // behind the spinner.
            setBackgroundColor(Color.parseColor("#7f000000"))
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setLoading(loading: Boolean) {
        // INVISIBLE rather than GONE, so the view keeps its place in the layout while hidden.
        setVisibility(if (loading) View.VISIBLE else View.INVISIBLE)
    }

    fun setStyle(style: Style) {
        // The tint list property exists only from Lollipop, so older devices keep the default
        // spinner colour; choosing STANDARD leaves any earlier tint as it is.
        if (style == Style.LIGHT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar?.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }
}
