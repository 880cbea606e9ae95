/*
 * Reads and writes ResponseLogin.WarningOne, whose only key is "sent", using the same scheme as
 * the User adapter. A single mask goes from -1 to -2 when "sent" is read. If "sent" was seen, the
 * primary constructor gets the value directly. Otherwise a reflectively found constructor is
 * called with mask -1 so the default applies.
 */
package com.task.features.login.data.remote.dto

import com.microsoft.clarity.Af.C
import com.microsoft.clarity.gd.c
import com.microsoft.clarity.rc.k
import com.microsoft.clarity.rc.p
import com.microsoft.clarity.rc.s
import com.microsoft.clarity.rc.z
import com.microsoft.clarity.sc.e
import java.lang.reflect.Constructor

class ResponseLogin_WarningOneJsonAdapter(moshi: z) : k<Any>() {
    private val options: c = c.h(*arrayOf("sent"))

    private val sentAdapter: k<Boolean> = moshi.b(Boolean::class.javaObjectType, C.a, "sent")

    @Volatile
    private var cachedConstructor: Constructor<ResponseLogin.WarningOne>? = null

    override fun a(reader: p): ResponseLogin.WarningOne? {
        reader.m()
        // Becomes -2 once "sent" has been read
        var mask0 = -1
        var sent: Boolean? = null
        while (reader.q()) {
            val x0 = reader.x0(this.options)
            // Unknown keys are passed to these two calls and leave both sent and mask0 untouched.
            if (x0 == -1) {
                reader.B0()
                reader.E0()
            } else if (x0 == 0) {
                // A repeated "sent" key overwrites the earlier value. Setting -2 again changes
                // nothing.
                sent = this.sentAdapter.a(reader) as Boolean?
                mask0 = -2
            }
        }
        reader.o()
        // -2 is ~1, meaning bit 0 (the "sent" bit) is cleared.
        if (mask0 == -2) {
            return ResponseLogin.WarningOne(sent)
        }
        // "sent" was missing: use the synthetic constructor that applies the default value
        var constructor = this.cachedConstructor
        if (constructor == null) {
            // The signature is boxed Boolean, a primitive int mask, then one e.c parameter.
            constructor = ResponseLogin.WarningOne::class.java.getDeclaredConstructor(
                java.lang.Boolean::class.java,
                java.lang.Integer.TYPE,
                e.c
            )
            this.cachedConstructor = constructor
        }
        // mask0 is always -1 here, because -2 returned above. Bit 0 is therefore set and sent
        // takes its declared default.
        val newInstance = constructor.newInstance(
            sent,
            Integer.valueOf(mask0),
            null
        )
        return (newInstance as ResponseLogin.WarningOne)
    }

    override fun c(writer: s, value: Any?) {
        var value_ = value as ResponseLogin.WarningOne?
        if (value_ == null) {
            // A null value is rejected before anything is written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("sent")
        this.sentAdapter.c(writer, value_.sent)
        writer.n()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ResponseLogin.WarningOne)"
    }
}
