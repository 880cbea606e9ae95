/*
 * Static helpers that bundle short, repeated sequences of integer arithmetic, StringBuilder
 * appends, map puts and calls into several logging APIs. The class keeps no state of its own; each
 * helper works only on its arguments and the services it calls.
 */
package unnamed;

import android.os.Parcel;

import androidx.compose.ui.layout.Measurable;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbdl;
import com.google.android.gms.internal.ads.zzdyl;
import com.google.android.gms.internal.ads.zzef;
import com.google.android.gms.internal.ads.zzici;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.x5;
import com.microsoft.clarity.na.B0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public abstract class CommonHelpers {
    
    /**
     * Multiplication happens before division, and integer division truncates toward zero. For
     * example, v=7, a=3, offset=1, divisor=4 gives (21+1)/4 = 5. Overflow wraps silently.
     */
    public static int mulAddDiv(int v, int a, int offset, int divisor) {
        return (v * a + offset) / divisor;
    }
    
    /**
     * Java's % keeps the sign of the dividend, so a=1, b=2, c=5, modulus=4 gives -2 % 4 = -2, not
     * 2.
     */
    public static int addSubMod(int a, int b, int c, int modulus) {
        return (a + b - c) % modulus;
    }
    
    public static int hashSum(int h, int a, int b) {
        return zzici.b(h) + a + b;
    }
    
    public static int addSubAdd(int x, int y, int z, int w) {
        return x + y - z + w;
    }
    
    /**
     * For example, a=5, b=3, divisor=2, offset=1, minimum=10 gives 15/2 = 7, plus 1 is 8, raised
     * to the minimum of 10.
     */
    public static int scaledMax(int a, int b, int divisor, int offset, int minimum) {
        return Math.max(a * b / divisor + offset, minimum);
    }
    
    /**
     * Adds the measurement result for constraint to list and returns a+b, a value unrelated to the
     * measurement.
     */
    public static int addMeasurable(Measurable measurable, long constraint, ArrayList list, int a, int b) {
        list.add(measurable.e0(constraint));
        return a + b;
    }
    
    /**
     * The binder is read from parcel, and reply is handed to zzbdl.f only after the wrapper is
     * built.
     */
    public static IObjectWrapper readWrapper(Parcel parcel, Parcel reply) {
        IObjectWrapper obj = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        zzbdl.f(reply);
        return obj;
    }
    
    /**
     * Appends str before the int, so the number ends up after the string. The result includes any
     * text already in the builder.
     */
    public static String appendIntToString(int prefix, String str, java.lang.StringBuilder sb) {
        sb.append(str);
        sb.append(prefix);
        return sb.toString();
    }
    
    public static String formatThrowable(String prefix, Throwable err) {
        return B0.M(err, new StringBuilder(prefix));
    }
    
    /**
     * Returns a mutable HashMap holding one entry, unlike the immutable Collections.singletonMap.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap m = new HashMap<String, Object>();
        m.put(key, value);
        return m;
    }
    
    public static void checkAll(int a, int b, int c, int d, int e) {
        Util.J(a);
        Util.J(b);
        Util.J(c);
        Util.J(d);
        Util.J(e);
    }
    
    /**
     * The output order is labelX, x, labelY, y; for example "w=", 3, "h=", 4 appends "w=3h=4".
     */
    public static void appendPair(int x, int y, String labelX, String labelY, java.lang.StringBuilder sb) {
        sb.append(labelX);
        sb.append(x);
        sb.append(labelY);
        sb.append(y);
    }
    
    public static void logInfo(int val, String prefix) {
        Log.g(new StringBuilder(prefix).append(val).toString());
    }
    
    /**
     * flag is passed to android.util.Log as the priority.
     */
    public static void logWithTag(int flag, String prefix, String msg, String tag) {
        android.util.Log.println(flag, tag, new StringBuilder(prefix).append(msg).toString());
    }
    
    public static void logBuilder(int val, String prefix, java.lang.StringBuilder sb) {
        sb.append(prefix);
        sb.append(val);
        zzef.c(sb.toString());
    }
    
    /**
     * val is stored under key and lo under hiKey; both ints are boxed as Integer.
     */
    public static void putIntPair(int val, HashMap dst, String key, int lo, String hiKey) {
        dst.put(key, val);
        dst.put(hiKey, lo);
    }
    
    public static void collectName(x5 mediationInstance, Set names) {
        names.add(mediationInstance.b());
    }
    
    /**
     * Throws ClassCastException for any non-null argument and returns normally only for null.
     */
    public static void checkNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }
    
    public static void logError(String prefix, int level, String tag, Throwable throwable) {
        com.microsoft.clarity.A4.b.o0(level, tag, B0.M(throwable, new StringBuilder(prefix)));
    }
    
    /**
     * Passes the current millisecond time from zzt.zzk() and the tag to timings.c.
     */
    public static void recordTime(String tag, zzdyl timings) {
        timings.c(zzt.zzk().currentTimeMillis(), tag);
    }
    
    /**
     * String.valueOf turns a null suffix into "null", so concat does not throw for it.
     */
    public static void logConcat(String suffix, String prefix) {
        zzef.c(prefix.concat(String.valueOf(suffix)));
    }
    
    public static void logVerbose(String prefix, String msg, IronLog logger) {
        logger.verbose(new StringBuilder(prefix).append(msg).toString());
    }
    
    public static void logVerboseBuilder(java.lang.StringBuilder sb, String msg, IronLog logger) {
        sb.append(msg);
        logger.verbose(sb.toString());
    }
    
    public static void appendAndLogVerbose(java.lang.StringBuilder sb, String a, String b, IronLog logger) {
        sb.append(a);
        sb.append(b);
        logger.verbose(sb.toString());
    }
    
    public static void appendThree(java.lang.StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
    }
    
    public static void putPair(HashMap dst, String key, Integer val, int cmp, String altKey) {
        dst.put(key, val);
        dst.put(altKey, cmp);
    }
    
    /**
     * Division truncates before the doubling, so width=7, factor=2, offset=1 gives 3+3+1 = 7, not
     * 8.
     */
    public static int halveDoubleAdd(int width, int factor, int offset) {
        int quotient = width / factor;
        return quotient + quotient + offset;
    }
    
    /**
     * Same as hashSum with one more addend.
     */
    public static int hashSumFour(int h, int a, int b, int c) {
        return zzici.b(h) + a + b + c;
    }
}
