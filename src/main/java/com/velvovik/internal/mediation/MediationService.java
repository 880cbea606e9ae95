/*
 * Builds a mediation service from a JSON object: the id and net fields resolve a shared
 * MediationSource, while label and settings are kept as strings. getName joins the source name and
 * label, and toString returns it. loadSettings later parses the settings string into the inherited
 * settings map, logging instead of throwing when the text is not a JSON object.
 */
package com.velvovik.internal.mediation;

import android.util.Log;

import com.velvovik.internal.content.ConfigStore;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.mediation.MediationUnit;
import com.microsoft.clarity.Af.s;
import com.microsoft.clarity.Qf.k;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MediationService extends ConfigStore implements MediationUnit {

    /**
     * Runs under MediationSource.lock because it both reads and grows the shared sources list;
     * only a non-negative id stores a newly built source there.
     */
    static MediationSource resolveSource(JSONObject root) {
        MediationSource source;
        synchronized (MediationSource.lock) {
            int sourceId = root.optInt("id", -1);
            source = (MediationSource) s.y1(sourceId, MediationSource.sources);
            if (source == null) {
                Object net = root.opt("net");
                String sourceName = net != null ? net.toString() : null;
                if (sourceName != null) {
                    // Only sources without an id are tried by name first, and a non-null match is
                    // returned without being stored in the list.
                    if (sourceId < 0) {
                        source = com.microsoft.clarity.Bg.a.x0(sourceName);
                        if (source != null) return source;
                    }
                }
                // An AdMob net is built with 30 and the name DSPExchange; any other or absent net
                // is built with 32 and the net name, or Custom when there is none.
                if (k.b(sourceName, "AdMob")) {
                    source = new MediationSource(30, sourceId, "DSPExchange");
                } else {
                    source = new MediationSource(32, sourceId, (sourceName != null) ? sourceName : "Custom");
                }
                if (sourceId >= 0) {
                    ArrayList list;
                    // Pads the list with nulls until the id is a valid index; e.g. id 3 with size
                    // 1 adds three nulls, reaching size 4, then sets index 3.
                    while (true) {
                        list = MediationSource.sources;
                        if (list.size() > sourceId) break;
                        list.add(null);
                    }
                    list.set(sourceId, source);
                }
            }
        }
        return source;
    }

    /**
     * optString gives an empty string for a missing key, so label and settings are not null here.
     */
    static String requireOptString(JSONObject root, String key) {
        String value = root.optString(key);
        k.e(value, "optString(...)");
        return value;
    }

    public final MediationSource source;
    public final String label;
    public final String settings2;

    public MediationService(MediationSource source, String label, String settings, int level) {
        super((HashMap) null);
        k.f(source, "source");
        k.f(label, "label");
        k.f(settings, "settings");
        this.source = source;
        this.label = label;
        this.settings2 = settings;
    }

    public MediationService(JSONObject root) {
        this(
                resolveSource(root),
                requireOptString(root, "label"),
                requireOptString(root, "settings"),
                root.optInt("lvl", 0)
        );
    }

    /**
     * An empty label yields just the source name; otherwise it is source name, underscore and
     * label, e.g. Custom and banner give Custom_banner.
     */
    public final String getName() {
        if (this.label.length() == 0) {
            return this.source.getName();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(this.source.getName());
        sb.append('_');
        sb.append(this.label);
        return sb.toString();
    }

    /**
     * An empty settings string sets settings to null; unparseable text or a non-object value is
     * logged at error level with the name and raw text, leaving settings as it was.
     */
    @Override
    public final void loadSettings() {
        ServiceLocator instance = ServiceLocator.instance;
        String name = getName();
        String settingsJson = this.settings2;
        String errorMsg = "Invalid json " + name + ": " + settingsJson;
        try {
            HashMap map;
            if (settingsJson.length() > 0) {
                Object value = new JSONTokener(settingsJson).nextValue();
                // Rejects arrays, strings and numbers so only objects reach the map conversion.
                if (!(value instanceof JSONObject)) {
                    throw new JSONException("Unterminated object");
                }
                map = com.microsoft.clarity.Bg.a.z0((JSONObject) value);
            } else {
                map = null;
            }
            this.settings = map;
        } catch (Throwable e) {
            Log.println(6, "CAS.AI", "Service: " + errorMsg + ": " + Log.getStackTraceString(e));
        }
    }

    @Override
    public final String toString() {
        return getName();
    }
}
