/*
 * Finds toolbar buttons by fixed resource ids and makes them visible, and installs a view's
 * toolbar as the activity's action bar. setupToolbar returns a Toolbar of the kind the button
 * methods take as input. No method here hides a button again or sets click handling.
 */
package io.neun

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity

/**
 * Each button getter (showToolbarButtonN for back and close) looks up one fixed id inside the
 * given toolbar, makes that button visible and returns it. It throws if the toolbar has no view
 * with that id, because the result is used without a null check.
 */
class ToolbarHelper {
    /**
     * Returns the button with id toolbarButton1. When editing layouts, pair each getter with its
     * id as written here, not with its name.
     */
    fun getDoneButton(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton1)
        button.visibility = View.VISIBLE
        return button
    }

    fun showToolbarButton2(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton2)
        button.visibility = View.VISIBLE
        return button
    }

    fun getEditButton(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton3)
        button.visibility = View.VISIBLE
        return button
    }

    fun getDeleteButton(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton4)
        button.visibility = View.VISIBLE
        return button
    }

    /**
     * activity must be a non-null AppCompatActivity; otherwise the cast throws before anything
     * changes. The up arrow is turned off, then any view with the same toolbar id found from the
     * activity is set to GONE.
     */
    fun setupToolbar(view: View, activity: FragmentActivity?): Toolbar {
        val toolbar = view.findViewById<Toolbar>(ResourceIds.toolbar)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // findViewById on the activity searches its whole view tree. The ?. means nothing is
        // changed when no match is found.
        activity.findViewById<Toolbar?>(ResourceIds.toolbar)?.visibility = View.GONE
        return toolbar
    }
    fun getShareButton(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton5)
        button.visibility = View.VISIBLE
        return button
    }

    fun showToolbarButton6(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton6)
        button.visibility = View.VISIBLE
        return button
    }

    fun getClearButton(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton7)
        button.visibility = View.VISIBLE
        return button
    }

    fun findActionButton(view: Toolbar): ImageButton {
        val button = view.findViewById<ImageButton>(ResourceIds.toolbarButton8)
        button.visibility = View.VISIBLE
        return button
    }
}
