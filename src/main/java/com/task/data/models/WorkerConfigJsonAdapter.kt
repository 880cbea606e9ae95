/*
 * Converts WorkerConfig to and from a JSON object with the keys isEnabledByDefault and
 * timeIntervalInMinutes. fromJson clears one bit of a mask for each key it reads. It then calls
 * the plain constructor when both keys appeared, or else the default-filling constructor so that
 * missing keys keep WorkerConfig's defaults. toJson writes both keys.
 */
package com.task.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [WorkerConfig].
 */
public class WorkerConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WorkerConfig>() {
  /**
   * selectName returns 0 or 1 following the order of these names; any other key returns -1.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("isEnabledByDefault", "timeIntervalInMinutes")

  private val isEnabledByDefaultAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "isEnabledByDefault")

  private val timeIntervalInMinutesAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(),
      "timeIntervalInMinutes")

  @Volatile
  private var constructorRef: Constructor<WorkerConfig>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("WorkerConfig").append(')') }

  public override fun fromJson(reader: JsonReader): WorkerConfig {
    var isEnabledByDefault: Boolean? = null
    var timeIntervalInMinutes: Int? = null
    // Bit 0 stands for isEnabledByDefault and bit 1 for timeIntervalInMinutes; a bit still set
    // marks a key not found.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isEnabledByDefault = isEnabledByDefaultAdapter.fromJson(reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          // An explicit null is stored as null and clears the bit, so it overrides the default of
          // 15.
          timeIntervalInMinutes = timeIntervalInMinutesAdapter.fromJson(reader)
          mask0 = mask0 and (0x2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. For {"isEnabledByDefault":true} the mask is
    // 0xfffffffe instead, so the path below runs and timeIntervalInMinutes becomes 15.
    if (mask0 == 0xfffffffc.toInt()) {
      return WorkerConfig(
        isEnabledByDefault = isEnabledByDefault,
        timeIntervalInMinutes = timeIntervalInMinutes
      )
    }
    val localConstructor: Constructor<WorkerConfig> = this.constructorRef ?:
        WorkerConfig::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      isEnabledByDefault,
      timeIntervalInMinutes,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WorkerConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isEnabledByDefault")
    isEnabledByDefaultAdapter.toJson(writer, value_.isEnabledByDefault)
    writer.name("timeIntervalInMinutes")
    timeIntervalInMinutesAdapter.toJson(writer, value_.timeIntervalInMinutes)
    writer.endObject()
  }
}
