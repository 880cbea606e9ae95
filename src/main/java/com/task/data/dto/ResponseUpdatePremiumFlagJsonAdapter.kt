/*
 * Reads and writes ResponseUpdatePremiumFlag as a JSON object with one key, message, using Moshi's
 * String adapter for its value. fromJson records in a bitmask which properties the JSON supplied
 * and picks a constructor from that mask, while toJson always writes the message key.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ResponseUpdatePremiumFlag].
 */
public class ResponseUpdatePremiumFlagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseUpdatePremiumFlag>() {
  /**
   * Index 0 from selectName maps to message; any other name yields -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Cached after the first reflective lookup; volatile so other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseUpdatePremiumFlag>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ResponseUpdatePremiumFlag").append(')') }

  public override fun fromJson(reader: JsonReader): ResponseUpdatePremiumFlag {
    var message: String? = null
    // All bits start set, and a bit still set means that property was absent and should take its
    // constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = messageAdapter.fromJson(reader)
          mask0 = mask0 and (0x1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, so message was present (even as an explicit null) and
    // the plain constructor can be used.
    if (mask0 == 0xfffffffe.toInt()) {
      return ResponseUpdatePremiumFlag(
        message = message
      )
    }
    val localConstructor: Constructor<ResponseUpdatePremiumFlag> =
        this.constructorRef ?: ResponseUpdatePremiumFlag::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      message,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResponseUpdatePremiumFlag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
