/*
 * Converts ResponseOtp to and from JSON with the keys "message" and "result". It reads the string
 * through Moshi's String adapter and the nested object through the adapter Moshi supplies for
 * ResponseOtp.Result. fromJson clears one mask bit per key it reads. It uses the plain constructor
 * when both keys appeared, and otherwise a cached reflective constructor that fills in defaults
 * for the missing ones.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ResponseOtpJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOtp>() {
  /**
   * Option order sets the selectName indexes: 0 is "message", 1 is "result", and any other name
   * gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "result")
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")
  private val resultAdapter: JsonAdapter<ResponseOtp.Result?> = moshi.adapter<ResponseOtp.Result?>(
      ResponseOtp.Result::class.java, emptySet(), "result")

  @Volatile
  private var constructorRef: Constructor<ResponseOtp>? = null

  override fun fromJson(reader: JsonReader): ResponseOtp {
    var message: String? = null
    var result: ResponseOtp.Result? = null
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
          result = resultAdapter.fromJson(reader)
          // Bit 1 tracks "result". With both keys, mask0 is -1 and 1.inv() and 2.inv(), which is
          // -4 and equals 3.inv().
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
      return ResponseOtp(
          message = message,
          result = result
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor = this.constructorRef
        ?: ResponseOtp::class.java.getDeclaredConstructor(String::class.java, ResponseOtp.Result::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: if only "message" is given, mask0 stays at -2, so bit 1 is still set and result
    // takes its default of null.
    return localConstructor.newInstance(message, result, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ResponseOtp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("result")
    resultAdapter.toJson(writer, value_.result)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ResponseOtp").append(')') 
  }
}
