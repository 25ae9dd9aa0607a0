package io.neun

import androidx.lifecycle.ViewModel

/**
 * View model of the tools screen; the screen holds no state of its own yet.
 */
class ToolsViewModel : ViewModel()
