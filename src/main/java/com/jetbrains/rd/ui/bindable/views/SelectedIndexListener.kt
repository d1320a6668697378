/*
 * Copies the view model's selected index onto the tabbed pane, inside noReenter on the guard
 * object it shares with TabbedViewControl's other handlers, ignoring indexes past the current tab
 * count.
 */
package com.jetbrains.rd.ui.bindable.views

import com.intellij.ui.TabbedPaneWrapper
import com.jetbrains.rd.platform.util.noReenter

internal class SelectedIndexListener(private val processingContents: Any, private val tabbedControl: TabbedPaneWrapper) : (Int) -> Unit {
    override fun invoke(index: Int) {
        processingContents.noReenter {
            if (index >= tabbedControl.tabCount)
                return@noReenter

            tabbedControl.selectedIndex = index
        }
    }

}
