/*
 * Maps ResponseOtp.ResultX to and from a JSON object with the keys message and type. Both are
 * nullable strings, so the one String adapter handles both fields. fromJson marks each key it
 * reads in a bit mask and skips unknown names. It uses the plain constructor when both keys came
 * in and otherwise a cached reflective one that supplies defaults. toJson writes message and then
 * type.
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
 * Moshi adapter for [ResponseOtp.ResultX].
 */
@StabilityInferred(parameters = 0)
class ResponseOtp_ResultXJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOtp.ResultX>() {
  private val options: Options = Options.of("message", "type")

  /**
   * Also used for type, because both fields have the same String? type.
   */
  private val messageAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ResponseOtp.ResultX>? = null

  override fun fromJson(reader: JsonReader): ResponseOtp.ResultX {
    var message: String? = null
    var type: String? = null
    // Bit 0 is message and bit 1 is type. Clearing a bit records that its value came from JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed whole so the loop stays aligned.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          message = messageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // Reading a key given as JSON null still clears bit 1, so the object takes the
          // plain-constructor path when message is also present.
          type = messageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {"type":"sms","message":"ok"} clears both bits in either order and reaches
    // 0xfffffffc. A lone {"type":"sms"} stops at 0xfffffffd.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters have default values
      return ResponseOtp.ResultX(
          message = message,
          type = type
      )
    }
    // It is looked up with (String, String, Int, DefaultConstructorMarker) only for partial
    // objects and kept for later calls.
    val localConstructor = constructorRef
        ?: ResponseOtp.ResultX::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java).also {
        constructorRef = it
      }
    return localConstructor.newInstance(
        message,
        type,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ResponseOtp.ResultX?) {
    // Null is not written. A nullable field needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("type")
    messageAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ResponseOtp.ResultX").append(')')
    }
}
