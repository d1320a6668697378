/*
 * Keeps a status text's string equal to a model property until the lifetime ends.
 */
package com.jetbrains.rdclient.util.idea.ui

import com.intellij.util.ui.StatusText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty

fun StatusText.bindToBeEmptyText(lifetime: Lifetime, emptyText: IProperty<String>) = emptyText.advise(lifetime) { text = it }
