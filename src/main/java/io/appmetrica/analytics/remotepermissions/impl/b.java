/*
 * Parses a JSON config into a permissions proto. It reads the "list" array under "permissions",
 * keeps entries whose "enabled" flag is true and whose "name" is non-empty, and stores each kept
 * name as bytes in the proto. A missing "permissions" object or "list" array yields a proto with
 * an empty array rather than a failure.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import android.text.TextUtils;

import io.appmetrica.analytics.coreapi.internal.data.JsonParser;

import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b implements JsonParser {

    public final d a(JSONObject json) {
        // Keeps the names in the order they appear in the JSON list.
        LinkedHashSet permissions = new LinkedHashSet();
        JSONObject permissionsJson = json.optJSONObject("permissions");
        if (permissionsJson != null) {
            JSONArray listJson = permissionsJson.optJSONArray("list");
            if (listJson != null) {
                int listSize = listJson.length();
                for (int i = 0; i < listSize; i++) {
                    JSONObject permissionJson = listJson.optJSONObject(i);
                    // Non-object array entries and entries without a true "enabled" value are
                    // skipped.
                    if (permissionJson != null && permissionJson.optBoolean("enabled")) {
                        String permission = permissionJson.optString("name");
                        // optString gives an empty string for a missing name, so such entries are
                        // dropped here.
                        if (!TextUtils.isEmpty(permission)) {
                            permissions.add(permission.getBytes(com.microsoft.clarity.Zf.a.a));
                        }
                    }
                }
            }
        }
        d proto = new d();
        // With no kept entries the proto gets a zero-length array, not null.
        proto.a = (byte[][]) permissions.toArray(new byte[0][]);
        return proto;
    }

    /**
     * Routes through JsonParser.DefaultImpls.parseOrNull with this parser, the same path the
     * parseOrNull override takes.
     */
    public final d b(JSONObject json) {
        return (d) JsonParser.DefaultImpls.parseOrNull(this, json);
    }

    @Override
    public final Object parse(Object json) {
        return a((JSONObject) json);
    }

    @Override
    public final Object parseOrNull(Object json) {
        return (d) JsonParser.DefaultImpls.parseOrNull(this, (JSONObject) json);
    }

}
