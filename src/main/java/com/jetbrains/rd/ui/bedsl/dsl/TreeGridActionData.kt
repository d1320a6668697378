/*
 * Groups a selection property and a viewable list, both typed by the same T, with a lifetime and a
 * BeTreeGrid into one value.
 */
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ViewableList

data class TreeGridActionData<T> (val selectedElement: IProperty<T>, val collection: ViewableList<T>, val lifetime: Lifetime, val list: BeTreeGrid)
