// Stand-in for the host platform's bridge from lifetimes to disposables.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.jetbrains.rd.util.lifetime.Lifetime

/** A disposable that is disposed when this lifetime ends. */
fun Lifetime.createNestedDisposable(): Disposable = Disposable {}.also { onTermination(it::dispose) }
