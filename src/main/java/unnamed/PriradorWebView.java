/*
 * A WebView subclass with the two constructors that layout inflation calls, passing attributes and
 * style straight to WebView.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that PriradorWebViewWrapper holds.
 */
public class PriradorWebView extends WebView {

    public PriradorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriradorWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
