/*
 * Base class whose single field a_4 gets its runtime type from the constructor used, and each
 * method casts a_4 to the type it expects, so calling a method on an instance built for another
 * role fails with ClassCastException. Holding a d object, it copies styled attributes into the d
 * and lays out the d's colour and position arrays. Holding a map of queues, it registers, removes
 * and fires listeners by event name, and holding an ArrayDeque it keeps at most 20 items. Holding
 * a k, it decodes paints and their nested effects through a g reader and reports unknown factory
 * names through that k. Subclasses supply k(), n(), m() and t().
 */
package com.facebook.shimmer;

import android.content.Context;
import android.content.res.TypedArray;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzhz;
import com.google.android.gms.measurement.internal.zzic;
import com.microsoft.clarity.Af.t;
import com.microsoft.clarity.K4.B;
import com.microsoft.clarity.K4.q;
import com.microsoft.clarity.K4.r;
import com.microsoft.clarity.K4.y;
import com.microsoft.clarity.Q8.J;
import com.microsoft.clarity.Qf.C;
import com.microsoft.clarity.a5.p;
import com.microsoft.clarity.ac.k;
import com.microsoft.clarity.ec.g;
import com.microsoft.clarity.models.display.common.Flattenable;
import com.microsoft.clarity.models.display.common.Point;
import com.microsoft.clarity.models.display.images.Sampling;
import com.microsoft.clarity.models.display.paints.Color4f;
import com.microsoft.clarity.models.display.paints.Paint;
import com.microsoft.clarity.models.display.paints.colorfilters.ColorFilter;
import com.microsoft.clarity.models.display.paints.colorfilters.ModeColorFilter;
import com.microsoft.clarity.models.display.paints.loopers.Layer;
import com.microsoft.clarity.models.display.paints.loopers.LayerDrawLooper;
import com.microsoft.clarity.models.display.paints.loopers.LayerInfo;
import com.microsoft.clarity.models.display.paints.loopers.Looper;
import com.microsoft.clarity.models.display.paints.maskfilters.BlurMaskFilter;
import com.microsoft.clarity.models.display.paints.maskfilters.MaskFilter;
import com.microsoft.clarity.models.display.paints.patheffects.DashPathEffect;
import com.microsoft.clarity.models.display.paints.patheffects.PathEffect;
import com.microsoft.clarity.models.display.paints.shaders.GradientShaderDescriptor;
import com.microsoft.clarity.models.display.paints.shaders.ImageShader;
import com.microsoft.clarity.models.display.paints.shaders.LinearGradientShader;
import com.microsoft.clarity.models.display.paints.shaders.LocalMatrixShader;
import com.microsoft.clarity.models.display.paints.shaders.RadialGradientShader;
import com.microsoft.clarity.models.display.paints.shaders.Shader;
import com.microsoft.clarity.models.display.paints.shaders.SweepGradientShader;
import com.microsoft.clarity.models.telemetry.ErrorType;
import com.microsoft.clarity.na.B0;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class c implements r, J, com.microsoft.clarity.ec.e {
    /**
     * Set once by a constructor; every method that uses it casts it, so its runtime type decides
     * which methods may be called on the instance.
     */
    public final Object a_4;

    public c(Object obj) {
        this.a_4 = obj;
    }

    /**
     * Reads a flags value, a colour count and that many colours, then optional blocks chosen by
     * the high flag bits. Example: flags 0x80000305 give tile mode 3 and gradient flags 5, and
     * with bit 31 set a position list follows, while bits 29 and 30 are clear, so no block is
     * passed to reader.g and no local matrix is read.
     */
    public static GradientShaderDescriptor j(g reader) {
        int i;
        // Tile mode sits in bits 8-11, gradient flags in the low byte.
        int flags = reader.k();
        int tileMode = (flags >>> 8) & 15;
        int gradFlags = 255 & flags;
        int colorCount = reader.k();
        ArrayList colors = new ArrayList();
        for (i = 0; i < colorCount; i++) {
            colors.add(reader.m0());
        }
        if ((536870912 & flags) != 0) {
            // Skips a length-prefixed block that is not used.
            reader.g(reader.k());
        }
        ArrayList positions = null;
        // Bit 31, the sign bit, marks a position list that carries its own count; without that bit
        // positions stays null.
        if ((Integer.MIN_VALUE & flags) != 0) {
            ArrayList readPositions = new ArrayList();
            int positionCount = reader.k();
            for (i = 0; i < positionCount; i++) {
                readPositions.add(Float.valueOf(reader.h()));
            }
            positions = readPositions;
        }
        // Bit 30 marks a trailing local matrix read with p0(). The tests run for bits 29, 31 and
        // 30, in the order the reads are made.
        ArrayList localMatrix = (flags & 1073741824) != 0 ? reader.p0() : null;
        // Masking with 0xffffffffL widens the ints to long without sign extension, and both values
        // are already non-negative after their own masks.
        return new GradientShaderDescriptor(tileMode & 0xffffffffL, gradFlags & 0xffffffffL, colors, positions, localMatrix);
    }

    @Override
    public zzae b() {
        throw new NullPointerException();
    }

    @Override
    public q build(y factory) {
        // Casts a_4 to B, so this works only on an instance built holding a B, and passes it with
        // the constant 2.
        return new com.microsoft.clarity.K4.c((B) this.a_4, 2);
    }

    @Override
    public zzgu c() {
        throw new NullPointerException();
    }

    @Override
    public zzhz d() {
        throw new NullPointerException();
    }

    @Override
    public Context e() {
        throw new NullPointerException();
    }

    @Override
    public Clock f() {
        throw new NullPointerException();
    }

    /**
     * When true, i reads a second trailing Flattenable-type entry after the first.
     */
    public abstract boolean k();

    /**
     * When true, i reads a looper entry after the colour filter.
     */
    public abstract boolean n();

    public abstract ImageShader m(g reader) throws com.microsoft.clarity.Yb.c;

    /**
     * Reads a 1-based index into factoryNames, where 0 returns null before any further read, then
     * a size, then a body decoded by the factory name for the requested type. For an unknown name
     * it hands size to reader.g, reports a parsing error through the k held in a_4 and returns
     * null. Only the catch-all branch honours silent.
     */
    public Flattenable g(g reader, ArrayList factoryNames, com.microsoft.clarity.Qf.e type, boolean silent)
            throws com.microsoft.clarity.Yb.c {
        k errorReporter = (k) this.a_4;
        int index = reader.k();
        if (index == 0) {
            return null;
        }
        // Example: a stored index of 3 selects factoryNames.get(2). An index past the list end
        // throws IndexOutOfBoundsException.
        index--;
        int size = reader.k();
        String name = (String) factoryNames.get(index);
        if (type.equals(C.a(MaskFilter.class))) {
            if (com.microsoft.clarity.Qf.k.b(name, "SkBlurMaskFilterImpl")) {
                // Java evaluates the arguments left to right, so the float comes first, then two
                // values from reader.i(). The boolean is true when bit 0 of the second value is
                // clear.
                return new BlurMaskFilter(reader.h(), reader.i(), (reader.i() & 1) == 0);
            }
            reader.g(size);
            errorReporter.a(new com.microsoft.clarity.Yb.c(com.microsoft.clarity.l.a.n("Unknown mask filter factory ", name), "MaskFilter", getClass().getName()), ErrorType.Parsing);
            return null;
        } else if (type.equals(C.a(ColorFilter.class))) {
            if (com.microsoft.clarity.Qf.k.b(name, "SkModeColorFilter")) {
                return q(reader);
            }
            reader.g(size);
            errorReporter.a(new com.microsoft.clarity.Yb.c(com.microsoft.clarity.l.a.n("Unknown mode color factory ", name), "ColorFilter", getClass().getName()), ErrorType.Parsing);
            return null;
        } else if (type.equals(C.a(Shader.class))) {
            // A String switch calls name.hashCode(), so a null name throws NullPointerException
            // here.
            switch (name) {
                case "SkImageShader":
                    return m(reader);
                case "SkLinearGradient":
                    GradientShaderDescriptor descriptor = j(reader);
                    Point point = reader.s0();
                    Point point2 = reader.s0();
                    return new LinearGradientShader(point, point2, descriptor.getTileMode(), descriptor.getGradFlags(), descriptor.getColors(), descriptor.getPos(), descriptor.getLocalMatrix());
                case "SkRadialGradient":
                    descriptor = j(reader);
                    point = reader.s0();
                    return new RadialGradientShader(point, reader.h(), descriptor.getTileMode(), descriptor.getGradFlags(), descriptor.getColors(), descriptor.getPos(), descriptor.getLocalMatrix());
                case "SkSweepGradient":
                    descriptor = j(reader);
                    point = reader.s0();
                    float bias = reader.h();
                    float scale = reader.h();
                    // Start angle is -bias*360 and end angle is (1/scale - bias)*360. Example:
                    // bias 0.25 and scale 0.5 give start -90 and end 1.75*360 = 630. A scale of 0
                    // gives an infinite end.
                    return new SweepGradientShader(point, -bias * 360.0f, ((1 / scale) - bias) * 360.0f, descriptor.getTileMode(), descriptor.getGradFlags(), descriptor.getColors(), descriptor.getPos(), descriptor.getLocalMatrix());
                case "SkLocalMatrixShader":
                    // The matrix is read before the recursive call for the wrapped shader. silent
                    // is false, so an unknown inner shader is still reported and the wrapper holds
                    // null.
                    return new LocalMatrixShader(reader.p0(), (Shader) g(reader, factoryNames, C.a(Shader.class), false));
                default:
                    reader.g(size);
                    errorReporter.a(new com.microsoft.clarity.Yb.c("Unknown shader factory ".concat(name), "Shader", getClass().getName()), ErrorType.Parsing);
                    return null;
            }
        } else if (type.equals(C.a(Looper.class))) {
            if (com.microsoft.clarity.Qf.k.b(name, "SkLayerDrawLooper")) {
                // Each layer hands 4 to reader.g, then reads paint bits, colour mode, two offset
                // floats and a flag. It then reads a whole nested Paint through i, which can
                // itself recurse into g.
                int layerCount = reader.i();
                ArrayList layers = new ArrayList();
                int layerIndex = 0;
                while (layerIndex < layerCount) {
                    reader.g(4);
                    layerIndex++;
                    int paintBits = reader.i();
                    int colorMode = reader.i();
                    // The two floats are read in array order, x before y, and the post-translate
                    // flag after them.
                    ArrayList offset = t.S0(new Float[]{reader.h(), reader.h()});
                    boolean postTranslate = reader.k() != 0;
                    Paint paint = i(reader, factoryNames);
                    LayerInfo layerInfo = new LayerInfo(paintBits, colorMode, offset, postTranslate);
                    layers.add(new Layer(layerInfo, paint));
                }
                return new LayerDrawLooper(layers);
            }
            reader.g(size);
            errorReporter.a(new com.microsoft.clarity.Yb.c(com.microsoft.clarity.l.a.n("Unknown looper factory ", name), "Looper", getClass().getName()), ErrorType.Parsing);
            return null;
        } else if (type.equals(C.a(PathEffect.class))) {
            if (com.microsoft.clarity.Qf.k.b(name, "SkDashImpl")) {
                ArrayList intervals = new ArrayList();
                float phase = reader.h();
                int intervalCount = reader.k();
                for (int intervalIndex = 0; intervalIndex < intervalCount; intervalIndex++) {
                    intervals.add(Float.valueOf(reader.h()));
                }
                return new DashPathEffect(phase, intervals);
            }
            reader.g(size);
            errorReporter.a(new com.microsoft.clarity.Yb.c(com.microsoft.clarity.l.a.n("Unknown PathEffect factory ", name), "PathEffect", getClass().getName()), ErrorType.Parsing);
            return null;
        } else {
            // Any other requested type lands here, including the Flattenable.class entries that i
            // reads with silent true, so those produce no report.
            reader.g(size);
            if (!silent) {
                errorReporter.a(new com.microsoft.clarity.Yb.c(B0.d("Unknown flattenable class ").append(type.b()).toString(), "Flattenable", getClass().getName()), ErrorType.Parsing);
            }
            return null;
        }
    }

    /**
     * Reads a count and then that many paints through i, all sharing factoryNames. A count of zero
     * or below yields an empty list.
     */
    public ArrayList h(g reader, ArrayList factoryNames) throws com.microsoft.clarity.Yb.c {
        int count = reader.k();
        ArrayList paints = new ArrayList();
        for (int index = 0; index < count; index++) {
            paints.add(i(reader, factoryNames));
        }
        return paints;
    }

    /**
     * Reads two floats and a colour, then a packed int whose bit ranges hold the flags. Example:
     * packed 0x02150301 gives antiAlias true, dither false, blend mode 3, cap 0x15&3 = 1, join
     * (0x15>>2)&3 = 1 and style (0x15>>4)&3 = 1. Its top byte of 2 turns on the effect reads.
     */
    public Paint i(g reader, ArrayList factoryNames) throws com.microsoft.clarity.Yb.c {
        float strokeWidth = reader.h();
        float strokeMiter = reader.h();
        Color4f color = reader.m0();
        int packed = reader.k();
        boolean antiAlias = (packed & 1) != 0;
        boolean dither = (packed & 2) != 0;
        int blendMode = (packed >>> 8) & 255;
        int strokeCap = (packed >>> 16) & 3;
        int strokeJoin = (packed >>> 18) & 3;
        int style = (packed >>> 20) & 3;
        ColorFilter colorFilter = null;
        MaskFilter maskFilter = null;
        Shader shader = null;
        Looper looper = null;
        PathEffect pathEffect = null;
        // The effects are only present when the flag in the top byte is set.
        if (((packed >>> 24) & 2) != 0) {
            // The effect reads run in a fixed order: path effect, shader, mask filter, colour
            // filter, then an optional looper and one or two Flattenable entries. The subclass's
            // n() and k() decide the optional reads.
            pathEffect = (PathEffect) g(reader, factoryNames, C.a(PathEffect.class), false);
            shader = (Shader) g(reader, factoryNames, C.a(Shader.class), false);
            maskFilter = (MaskFilter) g(reader, factoryNames, C.a(MaskFilter.class), false);
            colorFilter = (ColorFilter) g(reader, factoryNames, C.a(ColorFilter.class), false);
            if (n()) {
                looper = (Looper) g(reader, factoryNames, C.a(Looper.class), false);
            }
            // Its result is dropped. With type Flattenable it reaches g's catch-all branch, which
            // returns null without a report because silent is true.
            g(reader, factoryNames, C.a(Flattenable.class), true);
            if (k()) {
                g(reader, factoryNames, C.a(Flattenable.class), true);
            }
        }
        // The masks widen the non-negative bit fields to long for the Paint constructor.
        return new Paint(color, style & 0xffffffffL, blendMode & 0xffffffffL, strokeCap & 0xffffffffL, strokeJoin & 0xffffffffL, strokeWidth, strokeMiter, antiAlias, dither, colorFilter, maskFilter, shader, looper, pathEffect);
    }

    /**
     * Fills the d object's four-entry colour array b and position array a from its colours d and
     * e, its mode f and its values k and l, then returns that same d. Mode 1 runs d, d, e, e from
     * 0 to 1. Any other mode is symmetric about 0.5 with d in the middle.
     */
    public d l() {
        d shimmer = (d) this.a_4;
        int[] colors = shimmer.b;
        switch (shimmer.f) {
            case 1:
                colors[0] = shimmer.d;
                colors[1] = shimmer.d;
                colors[2] = shimmer.e;
                colors[3] = shimmer.e;
                break;
            default:
                colors[0] = shimmer.e;
                colors[1] = shimmer.d;
                colors[2] = shimmer.d;
                colors[3] = shimmer.e;
                break;
        }
        float[] positions = shimmer.a;
        switch (shimmer.f) {
            case 1:
                positions[0] = 0.0f;
                // Example for mode 1 with k 0.5 and l 0.6: the positions are 0, 0.5, 1 (1.1
                // clamped) and 1.
                positions[1] = Math.min(shimmer.k, 1.0f);
                positions[2] = Math.min(shimmer.k + shimmer.l, 1.0f);
                positions[3] = 1.0f;
                break;
            default:
                // Example with k 0.5 and l 0.1: the positions are 0.2, 0.2495, 0.7505 and 0.8. The
                // 0.001 terms keep the inner stops apart when k is 0, and the clamps hold every
                // stop within 0 to 1.
                positions[0] = Math.max(((1.0f - shimmer.k) - shimmer.l) / 2.0f, 0.0f);
                positions[1] = Math.max(((1.0f - shimmer.k) - 0.001f) / 2.0f, 0.0f);
                positions[2] = Math.min((1.0f + shimmer.k + 0.001f) / 2.0f, 1.0f);
                positions[3] = Math.min((1.0f + shimmer.k + shimmer.l) / 2.0f, 1.0f);
                break;
        }
        return shimmer;
    }

    /**
     * Copies each attribute present in typedArray into the d object and leaves absent ones as they
     * were. Negative durations, delays, sizes, dropoff, intensity and ratios throw
     * IllegalArgumentException, and fields set earlier in the same call stay changed. It returns
     * t(), so the subclass decides what is returned.
     */
    public c o(TypedArray typedArray) {
        d shimmer = (d) this.a_4;
        if (typedArray.hasValue(3)) {
            shimmer.n = typedArray.getBoolean(3, shimmer.n);
        }
        if (typedArray.hasValue(0)) {
            shimmer.o = typedArray.getBoolean(0, shimmer.o);
        }
        if (typedArray.hasValue(1)) {
            // A float, default 0.3, is clamped to 0..1 and scaled by 255 into the top byte of e,
            // and e's low 24 bits are kept. Example: 0.5 gives (int)127.5 = 127, so the top byte
            // becomes 0x7F.
            shimmer.e = (shimmer.e & 0xffffff) | (((int) (Math.min(1.0f, Math.max(0.0f, typedArray.getFloat(1, 0.3f))) * 255.0f)) << 24);
        }
        if (typedArray.hasValue(11)) {
            shimmer.d = (shimmer.d & 0xffffff) | (((int) (Math.min(1.0f, Math.max(0.0f, typedArray.getFloat(11, 1.0f))) * 255.0f)) << 24);
        }
        if (typedArray.hasValue(7)) {
            // The current long s is narrowed to int only as the default. The check rejects
            // negative attribute values.
            long duration = (long) typedArray.getInt(7, (int) shimmer.s);
            if (duration >= 0) {
                shimmer.s = duration;
            } else {
                throw new IllegalArgumentException(com.microsoft.clarity.a3.a.i(duration, "Given a negative duration: "));
            }
        }
        if (typedArray.hasValue(14)) {
            shimmer.q = typedArray.getInt(14, shimmer.q);
        }
        if (typedArray.hasValue(15)) {
            long repeatDelay = (long) typedArray.getInt(15, (int) shimmer.t);
            if (repeatDelay >= 0) {
                shimmer.t = repeatDelay;
            } else {
                throw new IllegalArgumentException(com.microsoft.clarity.a3.a.i(repeatDelay, "Given a negative repeat delay: "));
            }
        }
        if (typedArray.hasValue(16)) {
            shimmer.r = typedArray.getInt(16, shimmer.r);
        }
        if (typedArray.hasValue(5)) {
            // Only 1, 2 and 3 are kept as given; 0 and any unknown number store 0.
            int value = typedArray.getInt(5, shimmer.c);
            if (value != 1) {
                switch (value) {
                    case 2:
                        shimmer.c = 2;
                        break;
                    case 3:
                        shimmer.c = 3;
                        break;
                    default:
                        shimmer.c = 0;
                        break;
                }
            } else {
                shimmer.c = 1;
            }
        }
        if (typedArray.hasValue(17)) {
            // This path stores only 0 or 1, the two layouts that l() distinguishes.
            int value = typedArray.getInt(17, shimmer.f);
            if (value != 1) {
                shimmer.f = 0;
            } else {
                shimmer.f = 1;
            }
        }
        if (typedArray.hasValue(6)) {
            float dropoff = typedArray.getFloat(6, shimmer.l);
            if (dropoff < 0.0f) {
                throw new IllegalArgumentException("Given invalid dropoff value: " + dropoff);
            }
            shimmer.l = dropoff;
        }
        if (typedArray.hasValue(9)) {
            // The dimension is converted to whole pixels, with the current g as the default.
            int width = typedArray.getDimensionPixelSize(9, shimmer.g);
            if (width >= 0) {
                shimmer.g = width;
            } else {
                throw new IllegalArgumentException(com.microsoft.clarity.l.a.k(width, "Given invalid width: "));
            }
        }
        if (typedArray.hasValue(8)) {
            int height = typedArray.getDimensionPixelSize(8, shimmer.h);
            if (height >= 0) {
                shimmer.h = height;
            } else {
                throw new IllegalArgumentException(com.microsoft.clarity.l.a.k(height, "Given invalid height: "));
            }
        }
        if (typedArray.hasValue(13)) {
            float intensity = typedArray.getFloat(13, shimmer.k);
            if (intensity < 0.0f) {
                throw new IllegalArgumentException("Given invalid intensity value: " + intensity);
            }
            shimmer.k = intensity;
        }
        if (typedArray.hasValue(19)) {
            float widthRatio = typedArray.getFloat(19, shimmer.i);
            if (widthRatio < 0.0f) {
                throw new IllegalArgumentException("Given invalid width ratio: " + widthRatio);
            }
            shimmer.i = widthRatio;
        }
        if (typedArray.hasValue(10)) {
            float heightRatio = typedArray.getFloat(10, shimmer.j);
            if (heightRatio < 0.0f) {
                throw new IllegalArgumentException("Given invalid height ratio: " + heightRatio);
            }
            shimmer.j = heightRatio;
        }
        if (typedArray.hasValue(18)) {
            // m is copied with no range check, unlike the other numeric attributes.
            shimmer.m = typedArray.getFloat(18, shimmer.m);
        }
        return t();
    }

    public Sampling p(g reader) {
        return reader.v0();
    }

    public ModeColorFilter q(g reader) {
        // Both values read from reader are widened as unsigned to long, and null is passed for the
        // middle argument.
        return new ModeColorFilter(reader.k() & 0xffffffffL, null, reader.k() & 0xffffffffL);
    }

    /**
     * Calls each listener queued under event with args, in queue order, and returns this. An event
     * with no queue does nothing. Iteration over a ConcurrentLinkedQueue is weakly consistent, so
     * listeners added or removed during the loop may or may not be called.
     */
    public c r(String event, Object... args) {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) ((ConcurrentHashMap) this.a_4).get(event);
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                com.microsoft.clarity.of.a listener = (com.microsoft.clarity.of.a) it.next();
                listener.call(args);
            }
        }
        return this;
    }

    /**
     * Removes the first entry under event that equals listener, either directly or as the b inside
     * an of.b made by x, and then stops. A listener registered twice needs two calls.
     */
    public void u(String event, com.microsoft.clarity.of.a listener) {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) ((ConcurrentHashMap) this.a_4).get(event);
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                com.microsoft.clarity.of.a registered = (com.microsoft.clarity.of.a) it.next();
                // A listener may also be registered wrapped in of.b.
                if (listener.equals(registered) || ((registered instanceof com.microsoft.clarity.of.b) && listener.equals(((com.microsoft.clarity.of.b) registered).b))) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * Adds item only while the deque holds fewer than 20 entries; later items are not added and
     * old ones stay.
     */
    public void v(com.microsoft.clarity.H4.g item) {
        ArrayDeque arrayDeque = (ArrayDeque) this.a_4;
        if (arrayDeque.size() < 20) {
            arrayDeque.offer(item);
        }
    }

    /**
     * Gets or creates the queue for event. putIfAbsent makes two threads that race to create it
     * add to the same queue, so neither listener is lost to an overwritten map entry.
     */
    public void w(String event, com.microsoft.clarity.of.a listener) {
        ConcurrentHashMap listeners = (ConcurrentHashMap) this.a_4;
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) listeners.get(event);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
            ConcurrentLinkedQueue existing = (ConcurrentLinkedQueue) listeners.putIfAbsent(event, queue);
            if (existing != null) {
                queue = existing;
            }
        }
        queue.add(listener);
    }

    public void x(String event, com.microsoft.clarity.of.a listener) {
        // The of.b wrapper carries this, event and listener, and u can still match it through its
        // inner b.
        w(event, new com.microsoft.clarity.of.b(this, event, listener));
    }

    public void y() {
        // Passes the zzic's g to the static zzic.l before calling y() on it.
        zzhz target = ((zzic) this.a_4).g;
        zzic.l(target);
        target.y();
    }

    public c(zzic measurement) {
        // A null zzic is rejected here before a_4 is set.
        Preconditions.checkNotNull(measurement);
        this.a_4 = measurement;
    }

    /**
     * Chooses the role of a_4: 1 makes a deque sized for the 20-item cap in v, 5 makes the
     * listener map for r, u and w, and any other value makes a new d.
     */
    public c(int i) {
        switch (i) {
            case 1:
                {
                    // Reading p.a makes sure p is initialised.
                    char[] chars = p.a;
                    this.a_4 = new ArrayDeque<>(20);
                    return;
                }
            case 5:
                this.a_4 = new ConcurrentHashMap<>();
                return;
            default:
                this.a_4 = new d();
                return;
        }
    }

    public abstract c t();
}
