/*
 * Violation for a reused fragment; it keeps the previous ID and puts it in the message.
 */
package io.neun

import androidx.fragment.app.Fragment

class FragmentReuseException(fragment: Fragment, val previousId: String) :
    FragmentViolation(
        fragment,
        "Attempting to reuse fragment " +
        "$fragment with previous ID $previousId"
    )
