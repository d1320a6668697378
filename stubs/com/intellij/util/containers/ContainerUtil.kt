// Stand-in for the host platform's collection helpers.
package com.intellij.util.containers

object ContainerUtil {
    @JvmStatic
    fun <T> immutableList(vararg elements: T): List<T> = java.util.List.of(*elements)
}
