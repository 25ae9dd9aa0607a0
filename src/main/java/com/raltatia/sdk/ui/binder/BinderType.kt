package com.raltatia.sdk.ui.binder

/** What a client binds TaskSdkService for. */
enum class BinderType {
    TASK_SERVICE
}
