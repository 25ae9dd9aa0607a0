/*
 * Declares an empty internal class that requires API level 33 (TIRAMISU).
 */
package io.neun

import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
internal class Api33Compat
