/*
 * Guards against reentry per key and per thread. A key stays in the thread's set only while its
 * action runs.
 */
package com.jetbrains.rd.platform.util

private val runningKeys = ThreadLocal.withInitial { HashSet<Any>() }

/** Runs [action] unless an action for this key is already running on this thread. */
fun Any.noReenter(action: () -> Unit) {
    val keys = runningKeys.get()
    if (!keys.add(this)) return
    try {
        action()
    } finally {
        // Runs in finally, so a throwing action still frees its key.
        keys.remove(this)
    }
}
