// Stand-in for the host platform's disposable.
package com.intellij.openapi

fun interface Disposable {
    fun dispose()
}
