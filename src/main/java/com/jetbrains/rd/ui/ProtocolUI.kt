/*
 * Turns rich text models into HTML fragments and into plain strings, and splits a model's text
 * into normal and trailing gray portions. Each part's HTML comes from fixed pieces returned by
 * decodeString, with the background color, a contrasted foreground color, and effect and
 * font-style pieces in between, then the XML-escaped part text. decodeString caches each result in
 * decodedStrings by slot, so a later call for the same slot reuses it. Block rendering puts a
 * separator piece between consecutive lines.
 */
package com.jetbrains.rd.ui

import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.ColorUtil
import com.jetbrains.rd.ide.model.EffectStyle
import com.jetbrains.rd.ide.model.FontStyle
import com.jetbrains.rd.ide.model.RgbColor
import com.jetbrains.rd.ide.model.RichTextBlockModel
import com.jetbrains.rd.ide.model.RichTextModel
import com.jetbrains.rd.platform.colors.toColor
import com.jetbrains.rd.ui.util.getContrastedForegroundIfNotThemed
import java.awt.Color

/**
 * XOR keys for readChunks, cycled by character index modulo 7.
 */
private val CHUNK_KEYS = intArrayOf(80, 26, 92, 37, 21, 13, 58)

// Start key per first encoded char
private val DECODE_OFFSETS = intArrayOf(
  165, 35, 151, 16, 129, 78, 254, 245, 84, 251,
  121, 154, 49, 249, 209, 5, 227, 127, 9, 212,
  118, 145, 195, 158, 242, 1, 63, 103, 199, 214,
  156, 115, 61, 82, 91, 99, 194, 164, 52, 29,
  220, 25, 30, 58, 228, 120, 93, 44, 141, 122,
  244, 11, 152, 126, 69, 111, 43, 71, 135, 247,
  96, 169, 79, 124, 230, 239, 211, 87, 191, 53,
  10, 183, 40, 0, 132, 88, 159, 137, 32, 77,
  136, 123, 68, 235, 50, 208, 234, 255, 19, 155,
  236, 64, 109, 28, 143, 167, 6, 4, 14, 36,
  243, 92, 142, 246, 20, 181, 90, 80, 75, 33,
  117, 114, 186, 21, 8, 171, 196, 72, 148, 112,
  201, 57, 168, 47, 180, 238, 74, 45, 253, 83,
  125, 107, 187, 133, 13, 67, 70, 41, 54, 188,
  182, 104, 166, 24, 231, 65, 176, 203, 15, 163,
  97, 130, 22, 162, 56, 252, 119, 189, 185, 198,
  172, 225, 153, 102, 12, 89, 157, 219, 42, 221,
  150, 2, 202, 226, 131, 207, 37, 160, 237, 18,
  39, 218, 128, 200, 105, 17, 205, 210, 177, 224,
  175, 179, 101, 48, 95, 55, 144, 62, 232, 46,
  108, 197, 60, 204, 134, 178, 86, 139, 3, 23,
  217, 184, 146, 81, 76, 147, 240, 106, 59, 149,
  233, 26, 190, 241, 66, 7, 192, 193, 73, 51,
  116, 34, 98, 110, 100, 140, 31, 223, 94, 213,
  222, 161, 113, 216, 173, 85, 27, 250, 248, 215,
  138, 229, 206, 174, 38, 170
)

// Encoded string table, read from two packed blobs
private val encodedStrings: Array<String?> = readEncodedStrings()
/**
 * Cache of decoded results, indexed by the same slot as encodedStrings.
 */
private val decodedStrings = arrayOfNulls<String>(25)

private fun readEncodedStrings(): Array<String?> {
  val strings = arrayOfNulls<String>(25)
  var count = 0
  // The second call keeps filling from the count the first call returned.
  count = readChunks("", 14, 111, strings, count)
  readChunks("", 5, 86, strings, count)
  return strings
}

// The first chunk has a fixed length; every later chunk is prefixed by its length char
private fun readChunks(blob: String, firstLength: Int, mask: Int, into: Array<String?>, start: Int): Int {
  // An empty blob adds no entries and leaves the count unchanged.
  if (blob.isEmpty()) return start
  var count = start
  var length = firstLength
  var pos = 0
  while (true) {
    val chars = blob.substring(pos, pos + length).toCharArray()
    for (i in chars.indices) {
      // Each character is XORed with mask xor CHUNK_KEYS[i % 7], so the key repeats every seven
      // characters.
      chars[i] = (chars[i].code xor (mask xor CHUNK_KEYS[i % 7])).toChar()
    }
    into[count++] = String(chars).intern()
    pos += length
    if (pos >= blob.length) return count
    // The code of the character after a chunk gives the next chunk's length, and pos then skips
    // past it.
    length = blob[pos].code
    pos++
  }
}

private fun decodeString(slotKey: Int, charKey: Int, salt: Int): String {
  // Only the low 16 bits of the three-way XOR select the slot.
  val slot = (slotKey xor salt xor 0xffffc66d.toInt()) and 0xffff
  decodedStrings[slot]?.let { return it }
  val chars = encodedStrings[slot]!!.toCharArray()
  // The low byte of the first encoded char indexes the table, so a char code of 0x141 uses entry
  // 0x41.
  val offset = DECODE_OFFSETS[chars[0].code and 0xff]
  val mixed = charKey xor salt
  // With mixed = 0x1234 and offset 60, the even key is 0x34 - 60 = -8, which wraps to 248; the odd
  // key uses the next byte, 0x12.
  var evenKey = (mixed and 0xff) - offset
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - offset
  if (oddKey < 0) oddKey += 256
  for (index in chars.indices) {
    if (index % 2 == 0) {
      chars[index] = (chars[index].code xor evenKey).toChar()
      // The key rotates right by three bits within a byte and is mixed with the just-decoded char,
      // so each key depends on earlier output; 1 rotates to 32.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
    } else {
      chars[index] = (chars[index].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
    }
  }
  val decoded = String(chars).intern()
  decodedStrings[slot] = decoded
  return decoded
}

fun RgbColor.isGrayed(): Boolean {
  // Only equal, non-extreme channels count: (128,128,128) is grayed, while black and white are
  // not.
  return red == green && green == blue && red < 255 && red > 0
}

/**
 * Parts are joined with no separator, so a model with no parts gives an empty string.
 */
fun RichTextModel.toSimpleText() = parts.joinToString("") { it.text }

// Collects trailing grayed parts separately; if a normal part follows a grayed one, the whole text is returned as normal
fun RichTextModel.splitByGrayColor(): Pair<String, String> {
  val normal = StringBuilder()
  val grayed = StringBuilder()

  // Parts "a", gray "b", gray "c" give ("a", "bc"); if a normal "d" follows, the result is
  // ("abcd", "").
  for (part in parts) {
    if ((part.foregroundColor as? RgbColor)?.isGrayed() == true) {
      grayed.append(part.text)
      continue
    } else if (grayed.isNotEmpty()) {
      return this.toSimpleText() to ""
    }

    normal.append(part.text)
  }
  return normal.toString() to grayed.toString()
}

fun RichTextModel.toHtml(stringBuilder: StringBuilder, bgColor: Color) {
  // toInt keeps only the low 32 bits of the literal.
  val key = 93014764320991L.toInt()
  for (part in parts) {
    val colorAwt = part.foregroundColor?.toColor()
    stringBuilder.append(decodeString(1342418940 + 3774, -1342418940 - 11689, key))
    stringBuilder.append(decodeString(1342418940 + 3775, -1342418940 + 11699, key)).append(ColorUtil.toHtmlColor(bgColor)).append("")
    if (colorAwt != null)
      // The foreground is adjusted against bgColor before conversion and followed by a semicolon.
      stringBuilder.append(decodeString(1342418940 + 3772, 1342418940 - 4793, key))
        .append(ColorUtil.toHtmlColor(bgColor.getContrastedForegroundIfNotThemed(colorAwt, true)))
        .append(';')
    val effect = part.effectStyle
    if (effect != EffectStyle.None) {
      // Any effect other than None, WeavyUnderline or StrikeOut throws IllegalArgumentException
      // with the effect name first in its message.
      when (effect) {
        EffectStyle.WeavyUnderline -> stringBuilder.append(decodeString(1342418940 + 3773, -1342418940 - 8548, key))
        EffectStyle.StrikeOut -> stringBuilder.append(decodeString(1342418940 + 3778, -1342418940 - 9101, key))
        else -> throw IllegalArgumentException("$effect" + decodeString(1342418940 + 3779, 1342418940 + 11178, key))
      }
    }
    val fontStyle = part.fontStyle
    // Each of the four listed styles appends one piece; any other non-regular style appends
    // nothing.
    if (fontStyle != FontStyle.Regular) {
      if (fontStyle == FontStyle.Bold) stringBuilder.append(decodeString(1342418940 + 3776, -1342418940 - 8959, key))
      if (fontStyle == FontStyle.Italic) stringBuilder.append(decodeString(1342418940 + 3777, 1342418940 + 8199, key))
      if (fontStyle == FontStyle.Strikeout) stringBuilder.append(decodeString(1342418940 + 3750, 1342418940 + 4621, key))
      if (fontStyle == FontStyle.Underline) stringBuilder.append(decodeString(1342418940 + 3751, 1342418940 + 8138, key))
    }

    // The text is XML-escaped, so markup characters in a part cannot break the surrounding
    // fragment.
    stringBuilder.append(decodeString(1342418940 + 3748, 1342418940 + 15351, key))
      .append(StringUtil.escapeXmlEntities(part.text))
      .append(decodeString(1342418940 + 3749, 1342418940 - 2323, key))
  }
}

fun RichTextBlockModel.toHtml(stringBuilder: StringBuilder, bgColor: Color) {
  lines.forEachIndexed { index, line ->
    if (index >= 1 && lines.size > index) {
      stringBuilder.append(decodeString(-1751488410 - 5218, -1751488410 - 22466, 30453069615742L.toInt()))
    }
    line.toHtml(stringBuilder, bgColor)
  }
}

/**
 * Builds into a fresh StringBuilder and returns its contents.
 */
fun RichTextBlockModel.toHtml(bgColor: Color): String = StringBuilder().also { toHtml(it, bgColor) }.toString()
