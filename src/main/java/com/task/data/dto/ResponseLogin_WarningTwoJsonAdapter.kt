/*
 * Converts ResponseLogin.WarningTwo to and from a JSON object with the single key "sent", and
 * delegates the value to Moshi's Boolean adapter. fromJson clears bit 0 of mask0 when it reads the
 * key. It then builds the object through the plain constructor, or, if the key was missing,
 * through a cached reflective constructor that receives the mask.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ResponseLogin_WarningTwoJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseLogin.WarningTwo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sent")
  private val sentAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "sent")

  /**
   * Filled on first use; two threads racing here each look up the same constructor, which only
   * repeats the reflection.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseLogin.WarningTwo>? = null

  override fun fromJson(reader: JsonReader): ResponseLogin.WarningTwo {
    var sent: Boolean? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sent = sentAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Names other than "sent" are skipped along with their values, so unknown fields never
          // fail the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 1.inv()) {
      return ResponseLogin.WarningTwo(
          sent = sent
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor = this.constructorRef
        ?: ResponseLogin.WarningTwo::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(sent, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ResponseLogin.WarningTwo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sent")
    sentAdapter.toJson(writer, value_.sent)
    writer.endObject()
  }

  /**
   * 46 is the exact length: 21 characters for "GeneratedJsonAdapter(", 24 for the type name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ResponseLogin.WarningTwo").append(')') 
  }
}
