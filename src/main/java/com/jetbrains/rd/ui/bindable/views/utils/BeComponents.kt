/*
 * Builds a one-cell grid panel and reads a text model's current string.
 */
package com.jetbrains.rd.ui.bindable.views.utils

import com.jetbrains.ide.model.uiautomation.BeAbstractText
import java.awt.GridLayout
import javax.swing.JPanel

object BeComponents {
    fun getNewGridInstance() = JPanel(GridLayout(1, 1))
}

fun BeAbstractText.getLabelText(): String = text.value
