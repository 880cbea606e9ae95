/*
 * Hosts a PriradorWebView inside a FrameLayout. If building or adding it throws any Exception, a
 * centered black error TextView is shown in its place. Callers reach the web view through
 * getWebView, which returns null when construction failed.
 */
package com.prirador.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.PriradorWebView;

public class PriradorWebViewWrapper extends FrameLayout {
    private PriradorWebView webView = null;
    public PriradorWebViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 as defStyle, so only the two-argument constructors of PriradorWebView and
        // TextView are ever used from here.
        createWebView(context, attrs, 0);
    }
    private void createWebView(Context ctx, AttributeSet attrs, int defStyle){
        try{
            if(defStyle > 0){
                webView = new PriradorWebView(ctx, attrs,defStyle);
            }else{
                webView = new PriradorWebView(ctx, attrs);
            }
            // Color 0 is fully transparent, so only the web view's own drawing shows.
            setBackgroundColor(0);
            addView(webView);
        }catch (Exception ignored){
            // If the constructor threw, webView stays null. If addView threw after construction,
            // webView is already assigned even though this TextView is what gets shown.
            TextView txtView;
            if(defStyle > 0){
                txtView = new TextView(ctx, attrs,defStyle);
            }else{
                txtView = new TextView(ctx, attrs);
            }
            txtView.setGravity(Gravity.CENTER);
            // Raw pixels, 24 on every side, not scaled for screen density.
            int padding = 24;
            txtView.setPadding(padding, padding, padding, padding);
            txtView.setTextColor(Color.BLACK);
            txtView.setText("Error in loading web. Please try again later.");
            addView(txtView);
        }
    }

    @Nullable
    public PriradorWebView getWebView() {
        return webView;
    }
}
