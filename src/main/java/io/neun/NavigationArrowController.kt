/*
 * Listens for NavController destination changes and updates the action bar. It sets the title from
 * the destination label, then either clears the nav icon or shows a progress drawable animated
 * between two states. The drawable and the running animator are kept across calls, so each
 * animation starts from wherever the last one left the progress. Subclasses decide how the icon,
 * its content description and the title reach their action bar.
 */
package io.neun

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import java.lang.ref.WeakReference

abstract class NavigationArrowController(
    val context: Context,
    private val config: AppBarConfig
) :
    NavController.OnDestinationChangedListener {
    private var progressDrawable: yp2? = null
    private var arrowAnimator: ValueAnimator? = null
    /**
     * Null when no openableLayout is configured. The reference is weak, so this listener does not
     * keep the layout reachable.
     */
    private val hostRef: WeakReference<nf5?>? =
        (if (config.openableLayout != null) WeakReference(config.openableLayout) else null)

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Dialog destinations leave the title and icon unchanged.
        if (destination is DialogDestination) return

        val host = hostRef?.get()

        // The host was released, so stop listening.
        if (hostRef != null && host == null) {
            controller.j0(this)
            return
        }

        val label = destination.fillInLabel(context, arguments)
        label?.let { setActionBarTitle(it) }

        // Top-level with no host clears the icon. Top-level with a host animates to progress 0
        // with the OPEN description. Any other destination animates to progress 1 with CLOSE.
        var isTopLevel: Boolean = config.isTopLevelDestination(destination)
        if (host == null && isTopLevel) {
            setActionBarIcon(null, 0)
        } else {
            animateArrow(host != null && isTopLevel)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun animateArrow(isOpen: Boolean) {
        // On the first call the drawable is created and stored with the flag false, so its
        // progress is set directly. Later calls reuse it and animate.
        val (drawer, showAsDrawerLayoutNavButton) =
            progressDrawable?.let { Pair(it, true) } ?: Pair(
                yp2(context).also {
                    progressDrawable = it
                },
                false
            )

        setActionBarIcon(drawer, if (isOpen) ContentDescriptions.OPEN else ContentDescriptions.CLOSE)
        val endValue = (if (isOpen) 0f else 1f)

        if (showAsDrawerLayoutNavButton) {
            val startValue = drawer.progress
            // Cancels any running animation so two animators do not drive progress at the same
            // time.
            arrowAnimator?.apply {
                cancel()
            }
            @Suppress("JoinDeclarationAndAssignment")
            arrowAnimator = ObjectAnimator.ofFloat(drawer, "progress", startValue, endValue).apply {
                start()
            }
        } else {
            drawer.progress = endValue
        }
    }

    /**
     * A null icon comes with a content description of 0.
     */
    abstract fun setActionBarIcon(
        icon: Drawable?,
        @StringRes contentDescription: Int
    )

    abstract fun setActionBarTitle(title: CharSequence)
}
