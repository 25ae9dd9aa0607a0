// Stands in for navigation-fragment-ktx's Fragment.findNavController (the ktx artifact is not
// served by Maven Central; navigation-fragment itself is).
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/** The NavController of the NavHostFragment that holds this fragment. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
