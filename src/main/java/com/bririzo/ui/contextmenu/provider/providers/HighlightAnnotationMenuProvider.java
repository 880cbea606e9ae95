package com.bririzo.ui.contextmenu.provider.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.contextmenu.provider.CPDFContextMenuProvider;
import com.bririzo.ui.contextmenu.provider.CPDFContextMenuRequest;

/**
 * The menu of a highlight annotation: one item that deletes it.
 */
public class HighlightAnnotationMenuProvider implements CPDFContextMenuProvider {

    @Override
    public boolean supports(CPDFContextMenuRequest request) {
        return request.isAnnotationType(CPDFAnnotation.Type.HIGHLIGHT);
    }

    @Override
    public View createView(CPDFContextMenuRequest request, LayoutInflater layoutInflater) {
        TextView delete = new TextView(layoutInflater.getContext());
        delete.setText(android.R.string.cut);
        delete.setOnClickListener(v -> {
            request.getPageView().deleteAnnotation(request.getAnnotImpl());
            request.dismissMenu();
        });
        return delete;
    }
}
