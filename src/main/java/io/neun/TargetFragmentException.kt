package io.neun

import androidx.fragment.app.Fragment

/**
 * Exception thrown when attempting to get a [getTargetFragment] from a [Fragment].
 */
internal class TargetFragmentException(fragment: Fragment) : FragmentException(
        fragment,
        "Attempting to get target fragment from fragment $fragment"
)
