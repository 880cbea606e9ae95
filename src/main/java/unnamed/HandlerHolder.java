package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Callers cast target according to the type they passed, because the type itself is not stored.
 */
public final class HandlerHolder {
    
    public final Object target;
    
    // type 1 holds a main-thread Handler, any other type an EmojiDetector
    public HandlerHolder(int type) {
        switch (type) {
            case 1:
                target = new Handler(Looper.getMainLooper());
                return;
            default:
                target = new EmojiDetector();
                return;
        }
    }
}
