/*
 * Holds the display state of one list cell as a value type with hand-written text form, equality
 * and hashing. The state covers enabled, selected, focus and editor flags, a highlighting flag,
 * and a row/column pair. The companion object builds a seven-slot table of encoded labels once,
 * when the class loads. decodeString then decodes a requested slot on first use and caches it, and
 * toString joins those labels with the field values. Equality and hashing use the same seven
 * fields, so equal settings hash alike.
 */
package com.jetbrains.rd.ui.bindable.views.listControl

/**
 * row and column default to -1 when the caller gives no position.
 */
data class RdCellSettings(val isEnabled:Boolean, val isSelected:Boolean, val hasFocus:Boolean, val isEditor:Boolean, val applyHighlighting:Boolean = false, val row:Int = -1, val column:Int = -1) {
  private companion object {
    private val encodedStrings: Array<String?>
    /**
     * Lazily filled cache that runs parallel to encodedStrings. A slot stays null until
     * decodeString first asks for it.
     */
    private val decodedStrings = arrayOfNulls<String>(7)

    init {
      // Unpacks the encoded label table: each blob is a run of length-prefixed segments
      val table = arrayOfNulls<String>(7)
      var count = 0
      // Each triple holds a blob, the length of its first segment and a per-blob key. A blob with
      // no content adds no slots.
      for ((packed, firstLength, key) in listOf(Triple("", 25, 55), Triple("", 6, 52))) {
        if (packed.isEmpty()) continue
        var length = firstLength
        var pos = 0
        while (true) {
          val chars = packed.substring(pos, pos + length).toCharArray()
          for (j in chars.indices) {
            // The mask repeats every 7 positions within a segment and is combined with the blob
            // key before the xor. The same char therefore decodes differently at different
            // positions.
            val mask = when (j % 7) { 0 -> 75; 1 -> 95; 2 -> 32; 3 -> 84; 4 -> 22; 5 -> 119; else -> 56 }
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
          }
          table[count++] = String(chars).intern()
          pos += length
          if (pos >= packed.length) break
          // After each segment, the next char holds the length of the following segment. For
          // example, with a first length of 25, the char at position 25 gives the next length, and
          // that segment starts at 26.
          length = packed[pos].code
          pos++
        }
      }
      encodedStrings = table
    }

    /**
     * Maps the low byte of a label's first char to the starting offset for its keys. Byte 255 is
     * the only input that reaches the else branch.
     */
    private fun seedFor(firstChar:Int):Int = when (firstChar) {
      0 -> 238; 1 -> 59; 2 -> 0; 3 -> 178; 4 -> 176; 5 -> 230; 6 -> 188; 7 -> 107; 8 -> 10; 9 -> 9
      10 -> 204; 11 -> 200; 12 -> 226; 13 -> 169; 14 -> 16; 15 -> 163; 16 -> 218; 17 -> 120; 18 -> 247; 19 -> 6
      20 -> 75; 21 -> 201; 22 -> 246; 23 -> 166; 24 -> 187; 25 -> 135; 26 -> 61; 27 -> 235; 28 -> 251; 29 -> 229
      30 -> 36; 31 -> 191; 32 -> 88; 33 -> 146; 34 -> 153; 35 -> 158; 36 -> 181; 37 -> 53; 38 -> 94; 39 -> 14
      40 -> 210; 41 -> 49; 42 -> 121; 43 -> 22; 44 -> 167; 45 -> 211; 46 -> 69; 47 -> 72; 48 -> 130; 49 -> 60
      50 -> 206; 51 -> 186; 52 -> 133; 53 -> 114; 54 -> 3; 55 -> 244; 56 -> 41; 57 -> 31; 58 -> 74; 59 -> 245
      60 -> 62; 61 -> 242; 62 -> 145; 63 -> 100; 64 -> 224; 65 -> 183; 66 -> 34; 67 -> 51; 68 -> 98; 69 -> 43
      70 -> 79; 71 -> 205; 72 -> 173; 73 -> 5; 74 -> 149; 75 -> 76; 76 -> 44; 77 -> 139; 78 -> 104; 79 -> 18
      80 -> 161; 81 -> 184; 82 -> 27; 83 -> 55; 84 -> 162; 85 -> 66; 86 -> 17; 87 -> 174; 88 -> 141; 89 -> 175
      90 -> 92; 91 -> 132; 92 -> 83; 93 -> 103; 94 -> 212; 95 -> 214; 96 -> 35; 97 -> 253; 98 -> 24; 99 -> 73
      100 -> 112; 101 -> 171; 102 -> 64; 103 -> 239; 104 -> 26; 105 -> 19; 106 -> 90; 107 -> 241; 108 -> 68; 109 -> 154
      110 -> 250; 111 -> 128; 112 -> 115; 113 -> 170; 114 -> 228; 115 -> 33; 116 -> 89; 117 -> 177; 118 -> 65; 119 -> 240
      120 -> 123; 121 -> 196; 122 -> 180; 123 -> 156; 124 -> 99; 125 -> 252; 126 -> 216; 127 -> 168; 128 -> 136; 129 -> 15
      130 -> 140; 131 -> 182; 132 -> 21; 133 -> 124; 134 -> 93; 135 -> 143; 136 -> 157; 137 -> 39; 138 -> 159; 139 -> 190
      140 -> 4; 141 -> 8; 142 -> 131; 143 -> 97; 144 -> 164; 145 -> 199; 146 -> 58; 147 -> 47; 148 -> 109; 149 -> 192
      150 -> 116; 151 -> 194; 152 -> 189; 153 -> 57; 154 -> 82; 155 -> 50; 156 -> 13; 157 -> 80; 158 -> 233; 159 -> 138
      160 -> 11; 161 -> 160; 162 -> 42; 163 -> 48; 164 -> 208; 165 -> 165; 166 -> 37; 167 -> 106; 168 -> 126; 169 -> 20
      170 -> 87; 171 -> 119; 172 -> 46; 173 -> 113; 174 -> 148; 175 -> 1; 176 -> 30; 177 -> 81; 178 -> 202; 179 -> 150
      180 -> 108; 181 -> 96; 182 -> 255; 183 -> 179; 184 -> 193; 185 -> 125; 186 -> 172; 187 -> 215; 188 -> 118; 189 -> 32
      190 -> 84; 191 -> 222; 192 -> 2; 193 -> 232; 194 -> 198; 195 -> 70; 196 -> 77; 197 -> 243; 198 -> 23; 199 -> 67
      200 -> 86; 201 -> 40; 202 -> 151; 203 -> 95; 204 -> 127; 205 -> 144; 206 -> 254; 207 -> 231; 208 -> 71; 209 -> 195
      210 -> 105; 211 -> 219; 212 -> 54; 213 -> 85; 214 -> 236; 215 -> 248; 216 -> 137; 217 -> 25; 218 -> 227; 219 -> 29
      220 -> 249; 221 -> 237; 222 -> 221; 223 -> 52; 224 -> 110; 225 -> 220; 226 -> 38; 227 -> 134; 228 -> 102; 229 -> 155
      230 -> 56; 231 -> 225; 232 -> 28; 233 -> 122; 234 -> 209; 235 -> 101; 236 -> 213; 237 -> 78; 238 -> 203; 239 -> 207
      240 -> 142; 241 -> 147; 242 -> 117; 243 -> 234; 244 -> 63; 245 -> 185; 246 -> 223; 247 -> 217; 248 -> 197; 249 -> 12
      250 -> 91; 251 -> 129; 252 -> 152; 253 -> 7; 254 -> 111
      else -> 45
    }

    // Decodes the label at the selected table slot once and caches it
    fun decodeString(slotKey:Int, charKey:Int, salt:Int):String {
      // The result must land in 0..6, the table size. The 16-bit mask keeps it non-negative but
      // does not bound it further.
      val index = (slotKey xor salt xor 0x5d61) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val seed = seedFor(chars[0].code and 0xff)
        val mixed = charKey xor salt
        // The low byte of charKey xor salt, minus the seed and wrapped into 0..255, starts the key
        // for even positions. For example, low byte 10 with seed 238 gives 10 - 238 + 256 = 28.
        // The second byte does the same for odd positions.
        var even = (mixed and 0xff) - seed
        if (even < 0) even += 256
        var odd = ((mixed and 0xffff) ushr 8) - seed
        if (odd < 0) odd += 256
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor even).toChar()
            // Each key is rotated right by 3 within 8 bits and mixed with the char just decoded.
            // Every char therefore depends on all earlier chars of the same parity. For example,
            // key 1 rotates to 32.
            even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Interning and caching let later calls for the same slot skip decoding.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
  /**
   * Places a decoded label before each field value, in declaration order.
   */
  override fun toString():String = "${decodeString(1444260330 - 18572, -1444260330 - -18558, 101822233918527L.toInt())}$isEnabled${decodeString(1444260330 - 18571, 1444260330 - 41423, 101822233918527L.toInt())}$isSelected${decodeString(1444260330 - 18574, -1444260330 - -19144, 101822233918527L.toInt())}$hasFocus${decodeString(1444260330 - 18573, -1444260330 - -27418, 101822233918527L.toInt())}$isEditor${decodeString(1444260330 - 18576, 1444260330 - 18479, 101822233918527L.toInt())}$applyHighlighting${decodeString(1444260330 - 18575, -1444260330 - -22849, 101822233918527L.toInt())}$row${decodeString(1444260330 - 18578, 1444260330 - 28291, 101822233918527L.toInt())}$column"
  
  override fun hashCode():Int {
    var result = 0
    // A 31-multiplier fold that counts booleans as 1 or 0. For example, with only isEnabled true
    // and row = column = -1, the running value is 1, then 31^4 = 923521 after the other flags,
    // then 28629150, then 887503649.
    result = result * 31 + (if (isEnabled) 1 else 0)
    result = result * 31 + (if (isSelected) 1 else 0)
    result = result * 31 + (if (hasFocus) 1 else 0)
    result = result * 31 + (if (isEditor) 1 else 0)
    result = result * 31 + (if (applyHighlighting) 1 else 0)
    result = result * 31 + row.hashCode()
    result = result * 31 + column.hashCode()
    return result
  }
  
  override fun equals(other:Any?):Boolean {
    // Checks identity first, then the type, then each field in turn. It compares the same fields
    // hashCode uses, so equal objects always get equal hashes.
    if (this === other) return true
    if (other !is RdCellSettings) return false
    if (isEnabled != other.isEnabled) return false
    if (isSelected != other.isSelected) return false
    if (hasFocus != other.hasFocus) return false
    if (isEditor != other.isEditor) return false
    if (applyHighlighting != other.applyHighlighting) return false
    if (row != other.row) return false
    if (column != other.column) return false
    return true
  }
}
