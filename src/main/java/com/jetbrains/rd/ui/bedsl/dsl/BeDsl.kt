/*
 * Holds the DSL's shared property path name and sets control ids.
 */
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl

object DslContext {
    /** The path of a control's bound property. */
    const val property = "property"
}

fun BeControl.beInit(id: String) = controlId.set(id)
