/*
 * Converts between a permissions model holding a set of names and the proto holding those names as
 * byte arrays. Encoding and decoding use the same charset constant as the JSON parser. fromModel
 * and toModel cast their argument and dispatch to the matching overload of a.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import com.microsoft.clarity.Af.C;
import com.microsoft.clarity.Af.s;
import com.microsoft.clarity.Af.u;

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter;

import java.util.ArrayList;
import java.util.Set;

public final class c implements ProtobufConverter {

    public final d a(e model) {
        d proto = new d();
        Iterable permissions = model.a;
        ArrayList permissionBytes = new ArrayList<>(u.b1(permissions, 10));

        // Each name becomes one byte array, in the model's iteration order.
        for (String permission : (Iterable<String>) permissions) {
            permissionBytes.add(permission.getBytes(com.microsoft.clarity.Zf.a.a));
        }

        proto.a = (byte[][]) permissionBytes.toArray(new byte[0][]);
        return proto;
    }

    @Override
    public final Object fromModel(Object model) {
        return a((e) model);
    }

    @Override
    public final Object toModel(Object proto) {
        return a((d) proto);
    }

    public final e a(d proto) {
        Set permissions;
        byte[][] bytesArray = proto.a;
        // A null array in the proto yields the C.a set instead of throwing.
        if (bytesArray != null) {
            ArrayList decoded = new ArrayList<>(bytesArray.length);

            for (byte[] bytes : bytesArray) {
                decoded.add(new String(bytes, com.microsoft.clarity.Zf.a.a));
            }

            permissions = s.W1(decoded);
        } else {
            permissions = C.a;
        }

        return new e(permissions);
    }

}
