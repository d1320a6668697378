/*
 * Builds button models for a text box's right actions, either plain or carrying a predefined
 * behavior and its target paths.
 */
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeCommonBehavior
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.util.lifetime.Lifetime

fun pathSelectionButton(label: BeLabel, lifetime: Lifetime) = BeButton(label)

/** A button whose [behavior] acts on the properties at [paths]. */
fun predefinedBehaviorButton(label: BeLabel, lifetime: Lifetime, behavior: BeCommonBehavior, paths: () -> Array<String>) =
    BeButton(label).apply {
        this.behavior.set(behavior)
        // The paths lambda runs once, when the button is built.
        this.paths.set(paths().toList())
    }
