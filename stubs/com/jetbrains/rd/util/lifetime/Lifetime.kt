// Stand-in for the lifetime part of the maker's reactive library, written from this project's calls.
package com.jetbrains.rd.util.lifetime

open class Lifetime {
    private val terminationActions = ArrayList<() -> Unit>()
    /**
     * These are plain fields without locking, while the library's lifetimes allow termination from
     * any thread.
     */
    private var isAlive = true

    /** Runs [action] when this lifetime ends, or now if it has already ended. */
    fun onTermination(action: () -> Unit) {
        if (isAlive) terminationActions.add(action) else action()
    }

    fun bracket(opening: () -> Unit, closing: () -> Unit) {
        opening()
        onTermination(closing)
    }

    protected fun terminateLifetime() {
        if (!isAlive) return
        isAlive = false
        terminationActions.asReversed().forEach { it() }
        terminationActions.clear()
    }
}

/** A lifetime that its owner ends. */
class LifetimeDefinition : Lifetime() {
    fun terminate() = terminateLifetime()
}
