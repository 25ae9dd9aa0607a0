package io.vallelin.utils.core.logging

import io.vallelin.utils.logging.XLog

/** Logging for the platform-free parts, through the SDK's logger. */
val javaLog: XLog = XLog
