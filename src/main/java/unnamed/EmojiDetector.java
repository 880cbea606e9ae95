package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class EmojiDetector {
    
    public static final Pattern NON_BMP_PATTERN = Pattern.compile("[^\\u0000-\\uFFFF]");
    
    public static boolean hasNonBmpChars(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return NON_BMP_PATTERN.matcher(text).find();
    }
}
