// Stand-in for the host platform's Swing helpers: borders, status text, cell editor base, three-state checkbox.
package com.intellij.util.ui

import java.awt.event.ItemEvent
import javax.swing.AbstractCellEditor
import javax.swing.JCheckBox
import javax.swing.border.EmptyBorder
import javax.swing.table.TableCellEditor

/**
 * The offsets are not scaled here, while the platform scales them for the display.
 */
class JBEmptyBorder(top: Int, left: Int, bottom: Int, right: Int) : EmptyBorder(top, left, bottom, right) {
    constructor(offset: Int) : this(offset, offset, offset, offset)
}

object JBUI {
    object Borders {
        @JvmStatic
        fun empty(top: Int, left: Int, bottom: Int, right: Int) = JBEmptyBorder(top, left, bottom, right)
    }
}

class StatusText {
    var text = ""
}

abstract class AbstractTableCellEditor : AbstractCellEditor(), TableCellEditor

/** A checkbox that also shows a third, undecided state. */
class ThreeStateCheckBox : JCheckBox() {
    enum class State { SELECTED, NOT_SELECTED, DONT_CARE }

    private var dontCare = false
    /**
     * This has no effect here, while on the platform it lets clicks reach the undecided state.
     */
    var isThirdStateEnabled = true

    var state: State?
        get() = if (dontCare) State.DONT_CARE else if (isSelected) State.SELECTED else State.NOT_SELECTED
        set(value) {
            isSelected = value == State.SELECTED
            dontCare = value == State.DONT_CARE
        }

    // A click or a selection change leaves the undecided state before listeners hear of it
    override fun fireItemStateChanged(event: ItemEvent) {
        dontCare = false
        super.fireItemStateChanged(event)
    }
}
