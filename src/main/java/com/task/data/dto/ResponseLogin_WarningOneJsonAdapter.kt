/*
 * Converts ResponseLogin.WarningOne to and from a JSON object whose only key is "sent", and passes
 * the value to the Boolean adapter from Moshi. fromJson records in a bit mask whether "sent"
 * appeared. It then calls either the plain constructor or a constructor found by reflection and
 * cached in constructorRef, which applies the default.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ResponseLogin_WarningOneJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseLogin.WarningOne>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sent")
  private val sentAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "sent")

  @Volatile
  private var constructorRef: Constructor<ResponseLogin.WarningOne>? = null

  override fun fromJson(reader: JsonReader): ResponseLogin.WarningOne {
    var sent: Boolean? = null
    // A cleared bit marks a property that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sent = sentAdapter.fromJson(reader)
          // Any value that sentAdapter returns, null included, counts as present: -1 and 1.inv()
          // gives -2.
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when "sent" was read; a duplicate key just overwrites sent, since its bit is
    // already cleared.
    if (mask0 == 1.inv()) {
      return ResponseLogin.WarningOne(
          sent = sent
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor = this.constructorRef
        ?: ResponseLogin.WarningOne::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // When "sent" is absent, mask0 stays -1 and bit 0 is still set, so the default applies; the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(sent, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ResponseLogin.WarningOne?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sent")
    sentAdapter.toJson(writer, value_.sent)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ResponseLogin.WarningOne").append(')') 
  }
}
