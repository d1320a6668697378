// Stand-in for the host platform's tabbed pane wrapper, over a JTabbedPane.
package com.intellij.ui

import com.intellij.openapi.Disposable
import java.awt.Component
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTabbedPane
import javax.swing.event.ChangeListener

/**
 * parentDisposable is ignored here, while the platform's wrapper is disposed along with it.
 */
class TabbedPaneWrapper(parentDisposable: Disposable) {
    private val tabbedPane = JTabbedPane()

    val component: JComponent get() = tabbedPane
    val tabCount: Int get() = tabbedPane.tabCount
    var selectedIndex: Int
        get() = tabbedPane.selectedIndex
        set(index) {
            tabbedPane.selectedIndex = index
        }

    fun removeTabAt(index: Int) = tabbedPane.removeTabAt(index)

    fun insertTab(title: String, icon: Icon?, component: Component, tip: String?, index: Int) =
        tabbedPane.insertTab(title, icon, component, tip, index)

    fun addChangeListener(listener: ChangeListener) = tabbedPane.addChangeListener(listener)
}
