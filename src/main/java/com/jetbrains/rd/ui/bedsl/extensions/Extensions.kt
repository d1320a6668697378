/*
 * Model helpers: a two-way property binding and a label built from a string.
 */
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty

/** Gives [target] this value, then keeps both in step until [lifetime] ends; an equal value is not passed back. */
fun <T> IProperty<T>.bind(lifetime: Lifetime, target: IProperty<T>) {
    // Copied before either advice is made, so both sides start equal.
    target.set(value)
    change.advise(lifetime) { target.set(it) }
    target.change.advise(lifetime) { set(it) }
}

fun String.getBeLabel() = BeLabel().also { it.text.set(this) }
