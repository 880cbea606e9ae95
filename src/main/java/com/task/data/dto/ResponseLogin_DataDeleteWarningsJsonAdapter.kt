/*
 * Converts ResponseLogin.DataDeleteWarnings to and from a JSON object with two optional, nullable
 * keys, warningOne and warningTwo, and hands each to an adapter for its own nested type. fromJson
 * ignores unknown keys and tracks in a two-bit mask which keys appeared. With both present it
 * calls the constructor directly; otherwise it reflectively finds and caches the synthetic
 * defaults constructor so that absent fields get their defaults. toJson passes both fields,
 * possibly null, to their adapters and rejects a null object.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseLogin_DataDeleteWarningsJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseLogin.DataDeleteWarnings>() {

  private val options: JsonReader.Options = JsonReader.Options.of("warningOne", "warningTwo")

  private val warningOneAdapter: JsonAdapter<ResponseLogin.WarningOne?> =
      moshi.adapter<ResponseLogin.WarningOne?>(ResponseLogin.WarningOne::class.java, emptySet(),
      "warningOne")

  private val warningTwoAdapter: JsonAdapter<ResponseLogin.WarningTwo?> =
      moshi.adapter<ResponseLogin.WarningTwo?>(ResponseLogin.WarningTwo::class.java, emptySet(),
      "warningTwo")

  @Volatile
  private var constructorRef: Constructor<ResponseLogin.DataDeleteWarnings>? = null

  /**
   * 54 is the exact length of GeneratedJsonAdapter(ResponseLogin.DataDeleteWarnings): 21 + 32 + 1.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ResponseLogin.DataDeleteWarnings").append(')')
  }

  override fun fromJson(reader: JsonReader): ResponseLogin.DataDeleteWarnings {
      var warningOne: ResponseLogin.WarningOne? = null
      var warningTwo: ResponseLogin.WarningTwo? = null

      // Bit 1 tracks warningOne and bit 2 tracks warningTwo; both start set, and each is cleared
      // when its key is read, even with a JSON null value.
      var mask0 = -1
      reader.beginObject()

    while (reader.hasNext()) {
          when (reader.selectName(options)) {

            0 -> {
                warningOne = warningOneAdapter.fromJson(reader)
                mask0 = mask0 and (1.inv())
            }

            1 -> {
                warningTwo = warningTwoAdapter.fromJson(reader)
                mask0 = mask0 and (2.inv())
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
      }

    reader.endObject()

      // -1 with bits 1 and 2 cleared is -4. If only warningOne arrived the mask is -2, and
      // warningTwo gets its default through the reflective constructor.
      if (mask0 == -4) {

          // All parameters with defaults are set, invoke the constructor directly
        return ResponseLogin.DataDeleteWarnings(
              warningOne,
              warningTwo)
      } else {
          // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<ResponseLogin.DataDeleteWarnings> = this.constructorRef
            ?: ResponseLogin.DataDeleteWarnings::class.java.getDeclaredConstructor(
                ResponseLogin.WarningOne::class.java, ResponseLogin.WarningTwo::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
          // The mask and a null DefaultConstructorMarker follow the two field values, matching the
          // parameter types looked up above.
          return localConstructor.newInstance(
              warningOne,
              warningTwo,
              mask0,
              null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ResponseLogin.DataDeleteWarnings?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("warningOne")
      warningOneAdapter.toJson(writer, value.warningOne)
      writer.name("warningTwo")
      warningTwoAdapter.toJson(writer, value.warningTwo)
      writer.endObject()
  }
}
