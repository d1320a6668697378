/*
 * Immutable data for styled text: a line is an ordered list of parts, each with an optional color
 * and its own effect and font style.
 */
package com.jetbrains.rd.ide.model

/**
 * RgbColor is its only subclass, so a when over it needs no else branch.
 */
sealed class ColorModel

data class RgbColor(val red: Int, val green: Int, val blue: Int) : ColorModel()

enum class EffectStyle { None, WeavyUnderline, StrikeOut }

enum class FontStyle { Regular, Bold, Italic, Strikeout, Underline }

data class RichTextPart(
    val text: String,
    val foregroundColor: ColorModel? = null,
    val effectStyle: EffectStyle = EffectStyle.None,
    val fontStyle: FontStyle = FontStyle.Regular
)

data class RichTextModel(val parts: List<RichTextPart>)

data class RichTextBlockModel(val lines: List<RichTextModel>)
