/*
 * Converts ResponseLogin.DataDeleteWarnings to and from a JSON object with the keys "warningOne"
 * and "warningTwo". Each key is handled by the adapter for its own nested type. Both properties
 * have defaults, so a missing key is not an error. mask0 records which keys arrived: if both did,
 * the class is built directly. If either is absent, it goes through the Kotlin defaults
 * constructor, found by reflection and cached in constructorRef.
 */
package com.task.features.login.data.remote.dto

import com.microsoft.clarity.gd.c
import com.microsoft.clarity.rc.k
import com.microsoft.clarity.rc.p
import com.microsoft.clarity.rc.s
import com.microsoft.clarity.rc.z
import com.microsoft.clarity.sc.e
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class ResponseLogin_DataDeleteWarningsJsonAdapter(
    moshi: z,
) : k<ResponseLogin.DataDeleteWarnings>() {
    private val options: c = c.h("warningOne", "warningTwo")

    private val warningOneAdapter: k<ResponseLogin.WarningOne> =
            moshi.b(ResponseLogin.WarningOne::class.java, emptySet(), "warningOne")

    private val warningTwoAdapter: k<ResponseLogin.WarningTwo> =
            moshi.b(ResponseLogin.WarningTwo::class.java, emptySet(), "warningTwo")

    /**
     * Looked up only when a body lacks one of the two keys, and reused from then on.
     */
    @Volatile
    private var constructorRef: Constructor<ResponseLogin.DataDeleteWarnings>? = null

    override fun a(reader: p): ResponseLogin.DataDeleteWarnings {
        var warningOne: ResponseLogin.WarningOne? = null
        var warningTwo: ResponseLogin.WarningTwo? = null
        // Bit 0 tracks warningOne and bit 1 tracks warningTwo. A bit still set means that key was
        // not seen.
        var mask0 = -1
        reader.m()
        while (reader.q()) {
            when (reader.x0(options)) {
                0 -> {
                    warningOne = warningOneAdapter.a(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    warningTwo = warningTwoAdapter.a(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.B0()
                    reader.E0()
                }
            }
        }
        reader.o()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. Example: {"warningOne":{}} leaves mask0 at
        // 0xfffffffe, so the reflective path runs and warningTwo takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ResponseLogin.DataDeleteWarnings(
                warningOne = warningOne,
                warningTwo = warningTwo
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ResponseLogin.DataDeleteWarnings> =
                    this.constructorRef ?:
                    ResponseLogin.DataDeleteWarnings::class.java.getDeclaredConstructor(ResponseLogin.WarningOne::class.java,
                    ResponseLogin.WarningTwo::class.java, Int::class.javaPrimitiveType,
                    e.c).also {
                // The stored constructor takes both warnings, then the Int mask, then a final e.c
                // parameter.
                this.constructorRef = it
            }
            // mask0 decides which of the two parameters use their defaults, and the final null
            // fills the e.c parameter.
            var result: ResponseLogin.DataDeleteWarnings = localConstructor.newInstance(
                warningOne,
                warningTwo,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * Writes both keys in the same order as options, each through its nested adapter.
     */
    override fun c(writer: s, value_: ResponseLogin.DataDeleteWarnings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("warningOne")
        warningOneAdapter.c(writer, value_.warningOne)
        writer.o("warningTwo")
        warningTwoAdapter.c(writer, value_.warningTwo)
        writer.n()
    }

    /**
     * 54 is 21 characters for "GeneratedJsonAdapter(", 32 for "ResponseLogin.DataDeleteWarnings"
     * and 1 for ')'.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ResponseLogin.DataDeleteWarnings").append(')')
    }
}
