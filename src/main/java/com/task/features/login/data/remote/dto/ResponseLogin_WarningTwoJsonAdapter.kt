/*
 * Converts a ResponseLogin.WarningTwo to and from a JSON object with the single key sent. fromJson
 * reads the object, skips unknown keys and notes in a bit mask whether sent appeared. If it did,
 * the plain constructor is used; if not, a cached reflective constructor fills in the default.
 * toJson always writes the sent key.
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
 * Moshi adapter for [ResponseLogin.WarningTwo].
 */
@StabilityInferred(parameters = 0)
class ResponseLogin_WarningTwoJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseLogin.WarningTwo>() {
  /**
   * Position 0 in this list is sent, and fromJson maps that index to the sent branch; any other
   * name comes back as -1.
   */
  private val options: Options = Options.of("sent")

  private val sentAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "sent")

  @Volatile
  private var constructorRef: Constructor<ResponseLogin.WarningTwo>? = null

  override fun fromJson(reader: JsonReader): ResponseLogin.WarningTwo {
    var sent: Boolean? = null
    // All 32 bits start set, and bit 0 is cleared once sent is read, so a bit still set at the end
    // marks a parameter left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sent = sentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Equal only when bit 0 was cleared. For example, {"sent":true} gives -1 and 0xfffffffe =
    // 0xfffffffe and takes this branch, while {} keeps -1 and falls through to the reflective
    // path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters have default values
      return ResponseLogin.WarningTwo(
          sent = sent
      )
    }
    // The constructor taking (Boolean, Int mask, DefaultConstructorMarker) is looked up on first
    // need and kept in the volatile field. Concurrent first calls may each look it up, and either
    // result works.
    val localConstructor = constructorRef
        ?: ResponseLogin.WarningTwo::class.java.getDeclaredConstructor(
        Boolean::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        constructorRef = it
      }
    return localConstructor.newInstance(
        sent,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ResponseLogin.WarningTwo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sent")
    sentAdapter.toJson(writer, value.sent)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ResponseLogin.WarningTwo").append(')')
    }
}
