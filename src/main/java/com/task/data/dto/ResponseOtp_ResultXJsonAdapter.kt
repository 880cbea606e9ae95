/*
 * Converts ResponseOtp.ResultX to and from a JSON object with the string keys "message" and
 * "type", which share one String adapter from Moshi. fromJson clears bit 0 for "message" and bit 1
 * for "type". It then constructs the object directly when both keys appeared, or otherwise through
 * a cached reflective constructor that applies defaults for the missing keys.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ResponseOtp_ResultXJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOtp.ResultX>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "type")
  /**
   * Serves both message and type, since both are String?.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ResponseOtp.ResultX>? = null

  override fun fromJson(reader: JsonReader): ResponseOtp.ResultX {
    var message: String? = null
    var type: String? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // If only "type" is present, mask0 is -3, not 3.inv() (-4), so the reflective path gives
          // message its default.
          type = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 3.inv()) {
      return ResponseOtp.ResultX(
          message = message,
          type = type
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor = this.constructorRef
        ?: ResponseOtp.ResultX::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(message, type, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ResponseOtp.ResultX?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are written in a fixed order; whether a null value keeps its name depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * 41 is the exact length: 21, 19 and 1 characters.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ResponseOtp.ResultX").append(')') 
  }
}
