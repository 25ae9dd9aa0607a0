package io.vallelin.networkmodule.core.logging

import io.vallelin.utils.logging.XLog

/** The network module logs through the SDK's logger. */
val javaLog: XLog = XLog
