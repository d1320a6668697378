/*
 * Logging helpers on the platform Logger: lazily built messages, start/end messages tied to a
 * Lifetime, and wrappers that turn a thrown exception into a logged null result. The bracket
 * helpers log the start message at once and the end message when the lifetime ends.
 */
package com.jetbrains.rd.platform.util

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.progress.ProcessCanceledException
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CancellationException

inline fun <reified T> getLogger(): Logger = Logger.getInstance(T::class.java)

@Deprecated("Use platform API", ReplaceWith("debug", "com.intellij.openapi.diagnostic.debug"))
inline fun Logger.debug(printer: () -> String) {
    if (isDebugEnabled) debug(printer(), null as Throwable?)
}

@Deprecated("Use platform API", ReplaceWith("trace", "com.intellij.openapi.diagnostic.trace"))
inline fun Logger.trace(printer: () -> String) {
    if (isTraceEnabled) trace(printer())
}

@Deprecated("Use platform API", ReplaceWith("runAndLogException(runnable)", "com.intellij.openapi.diagnostic.runAndLogException"))
fun <T> Logger.catchAndLog(runnable: () -> T): T? {
    return runCatching(runnable).getOrLogException(this)
}

fun Logger.infoBracket(lifetime: Lifetime, start: String, end: String) {
    lifetime.bracket({ info(start) }, { info(end) })
}

fun Logger.debugBracket(lifetime: Lifetime, start: String, end: String) {
    // The level is checked only once, here; if debug is turned on later, this lifetime never gets
    // a bracket.
    if (!isDebugEnabled) return
    lifetime.bracket({ debug(start) }, { debug(end) })
}

@Deprecated("Use overload with lazy parameters")
fun Logger.traceBracket(lifetime: Lifetime, start: String, end: String) {
    if (!isTraceEnabled) return
    lifetime.bracket({ trace(start) }, { trace(end) })
}

/**
 * The strings are built only if trace is enabled. The end text is built when the lifetime
 * terminates, so it can reflect state at that moment.
 */
fun Logger.traceBracket(lifetime: Lifetime, lazyStart: () -> String, lazyEnd: () -> String) {
    if (!isTraceEnabled) return
    lifetime.bracket({ trace(lazyStart()) }, { trace(lazyEnd()) })
}

/**
 * Both cancellation types are rethrown so cancellation still propagates. Any other Throwable,
 * Errors included, is logged as a warning and gives null, the same as an action that returns null.
 */
inline fun <T> Logger.catchWarn(message: String? = null, action: () -> T): T? {
    return try {
        action()
    }
    catch (e: ProcessCanceledException) {
        throw e
    }
    catch (e: CancellationException) {
        throw e
    }
    catch (e: Throwable) {
        warn(message, e)
        null
    }
}
