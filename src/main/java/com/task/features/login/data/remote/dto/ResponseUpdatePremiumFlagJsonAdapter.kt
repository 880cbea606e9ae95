/*
 * Converts ResponseUpdatePremiumFlag to and from a JSON object with the one key message. fromJson
 * reads message if present, skips other keys, and tracks with a one-bit mask whether message
 * appeared. That bit chooses between the plain constructor and a cached constructor that applies
 * the default. toJson always writes the message key.
 */
package com.task.features.login.data.remote.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.microsoft.clarity.gd.c as Options
import com.microsoft.clarity.rc.k as JsonAdapter
import com.microsoft.clarity.rc.p as JsonReader
import com.microsoft.clarity.rc.s as JsonWriter
import com.microsoft.clarity.rc.z as Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Moshi adapter for [ResponseUpdatePremiumFlag].
 */
@StabilityInferred(parameters = 0)
class ResponseUpdatePremiumFlagJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResponseUpdatePremiumFlag>() {
  /**
   * Index 0 is message. Any other name falls to the -1 branch and is skipped.
   */
  private val options: Options = Options.of("message")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ResponseUpdatePremiumFlag>? = null

  override fun fromJson(reader: JsonReader): ResponseUpdatePremiumFlag {
    var message: String? = null
    // Bit 0 stays set until message is read, which marks the parameter as defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          message = messageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // {"message":"done"} gives 0xfffffffe and builds directly, while {"other":1} keeps -1 and uses
    // the reflective constructor.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters have default values
      return ResponseUpdatePremiumFlag(
          message = message
      )
    }
    // The constructor with (String, Int mask, DefaultConstructorMarker) is found on first need. It
    // is then reused from the volatile field.
    val localConstructor = constructorRef
        ?: ResponseUpdatePremiumFlag::class.java.getDeclaredConstructor(
        String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        constructorRef = it
      }
    return localConstructor.newInstance(
        message,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ResponseUpdatePremiumFlag?) {
    // A null value is rejected with an exception rather than emitted.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ResponseUpdatePremiumFlag").append(')')
    }
}
