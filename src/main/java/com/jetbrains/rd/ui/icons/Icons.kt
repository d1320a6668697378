package com.jetbrains.rd.ui.icons

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.IconModel
import javax.swing.Icon
import javax.swing.UIManager

/** The look and feel's icon under the model's key, or null where it has none. */
fun IconModel.toIdeaIcon(project: Project): Icon? = UIManager.getIcon(key)
