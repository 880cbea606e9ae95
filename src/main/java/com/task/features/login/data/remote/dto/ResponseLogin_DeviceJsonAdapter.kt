/*
 * Reads and writes ResponseLogin.Device with the single key "packageID". Unlike
 * RequestLogin.Device, the property here has a default, so an absent key does not fail. A one-bit
 * mask records whether "packageID" arrived. It then selects either the direct constructor or the
 * defaults constructor found by reflection, which is cached in constructorRef after its first
 * lookup.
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
public class ResponseLogin_DeviceJsonAdapter(
    moshi: z,
) : k<ResponseLogin.Device>() {
    private val options: c = c.h("packageID")

    private val stringAdapter: k<String> = moshi.b(String::class.java, emptySet(),
        "packageID")

    /**
     * Used only for bodies that lack "packageID". After the first lookup, the cached constructor
     * is reused.
     */
    @Volatile
    private var constructorRef: Constructor<ResponseLogin.Device>? = null

    override fun a(reader: p): ResponseLogin.Device {
        var packageID: String? = null
        // Bit 0 stays set until "packageID" is read.
        var mask0 = -1
        reader.m()
        while (reader.q()) {
            when (reader.x0(options)) {
                0 -> {
                    packageID = stringAdapter.a(reader)
                    // Clearing bit 0 makes the value read win over the default. A repeated key
                    // only replaces the stored value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.B0()
                    reader.E0()
                }
            }
        }
        reader.o()
        // Example: {"packageID":"a"} turns mask0 into 0xfffffffe and takes this branch. {} keeps
        // mask0 at -1 and goes to the defaults constructor.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ResponseLogin.Device(
                packageID = packageID
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ResponseLogin.Device> = this.constructorRef ?:
                    ResponseLogin.Device::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, e.c).also {
                // The stored constructor takes packageID, then the Int mask, then a final e.c
                // parameter.
                this.constructorRef = it
            }
            // When mask0 is -1, bit 0 is set, so the null passed for packageID is replaced by its
            // declared default.
            var result: ResponseLogin.Device = localConstructor.newInstance(
                packageID,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * Writes the single key through stringAdapter, and refuses a null value_ with the
     * NullPointerException below.
     */
    override fun c(writer: s, value_: ResponseLogin.Device?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("packageID")
        stringAdapter.c(writer, value_.packageID)
        writer.n()
    }

    /**
     * 42 is 21 characters for "GeneratedJsonAdapter(", 20 for "ResponseLogin.Device" and 1 for
     * ')'.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ResponseLogin.Device").append(')')
    }
}
