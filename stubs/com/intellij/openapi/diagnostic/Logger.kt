// Stand-in for the host platform's logger, handing on to java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val logger: java.util.logging.Logger) {
    val isDebugEnabled: Boolean get() = logger.isLoggable(Level.FINE)
    val isTraceEnabled: Boolean get() = logger.isLoggable(Level.FINER)

    fun debug(message: String) = logger.fine(message)
    fun debug(message: String, t: Throwable?) = logger.log(Level.FINE, message, t)
    fun trace(message: String) = logger.finer(message)
    fun info(message: String) = logger.info(message)
    fun warn(message: String?, t: Throwable?) = logger.log(Level.WARNING, message, t)

    companion object {
        // This stub names the logger after the bare class name, whereas the platform's
        // getInstance(Class) prefixes the category with "#".
        @JvmStatic
        fun getInstance(cls: Class<*>) = Logger(java.util.logging.Logger.getLogger(cls.name))
    }
}

/** The value, or null with the failure logged. */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.warn(it.message, it) }.getOrNull()
