/*
 * Converts ResponseOtp.Result to and from a JSON object with "message" and "result", and hands the
 * nested "result" to the adapter Moshi returns for ResponseOtp.ResultX. Reading loops over the
 * object's names: it stores each matched value, clears that value's mask bit and skips unknown
 * names. It then constructs the object directly when both bits are clear, or otherwise through a
 * reflective constructor cached in constructorRef.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ResponseOtp_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOtp.Result>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "result")
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")
  private val resultAdapter: JsonAdapter<ResponseOtp.ResultX?> = moshi.adapter<ResponseOtp.ResultX?>(
      ResponseOtp.ResultX::class.java, emptySet(), "result")

  /**
   * Set on the first read with a missing key and reused afterwards; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseOtp.Result>? = null

  override fun fromJson(reader: JsonReader): ResponseOtp.Result {
    var message: String? = null
    var result: ResponseOtp.ResultX? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null counts as present, so it gives null, just as a missing key does
          // through the default.
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          result = resultAdapter.fromJson(reader)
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
      return ResponseOtp.Result(
          message = message,
          result = result
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor = this.constructorRef
        ?: ResponseOtp.Result::class.java.getDeclaredConstructor(String::class.java,
            ResponseOtp.ResultX::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // With neither key present, mask0 stays -1, and every set bit tells the constructor to use
    // that parameter's default.
    return localConstructor.newInstance(message, result, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ResponseOtp.Result?) {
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

  /**
   * 40 is the exact length: 21 prefix characters, 18 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ResponseOtp.Result").append(')') 
  }
}
