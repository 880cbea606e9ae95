/*
 * Shows a draggable popup of colour swatches and reports the tapped colour to a listener. The
 * listener receives the colour's hex string. The popup then closes. For foreground colours it uses
 * a fixed preset list. For background colours it asks the document for its list and also shows a
 * transparent button. show builds the view, fills three rows of buttons in order, and opens the
 * popup. Touch handling then moves it. The static currentDialog holds the dialog that is open and
 * is cleared on dismiss.
 */
package com.artifex.sonui.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.artifex.solib.SODoc;

public class ColorDialog implements View.OnTouchListener, PopupWindow.OnDismissListener
{
    public static final int FG_COLORS = 1;
    public static final int BG_COLORS = 2;

    private final Context context;
    private final View anchorView;
    private NUIPopupWindow popupWindow;
    /**
     * Shared across all instances: show sets it to this dialog, and dismiss sets it back to null.
     */
    private static ColorDialog currentDialog;
    private final ColorChangedListener listener;
    private final SODoc doc;
    private final int colorType;

    /**
     * Eighteen presets, used whenever colorType is not BG_COLORS.
     */
    final private String[] presetColors = {
             "#000000", "#FFFFFF", "#D8D8D8", "#808080", "#EEECE1", "#1F497D",
             "#0070C0", "#C0504D", "#9BBB59", "#8064A2", "#4BACC6", "#F79646",
             "#FF0000", "#FFFF00", "#DBE5F1", "#F2DCDB", "#EBF1DD", "#00B050",
    };


    public ColorDialog(int colorType, Context context, SODoc doc,
                       View anchorView, ColorChangedListener listener)
    {
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
        this.colorType = colorType;
        this.doc = doc;
    }

    private void dismiss()
    {
        popupWindow.dismiss();
        currentDialog = null;
    }

    public void onDismiss()
    {
        dismiss();
    }

    /**
     * Raw screen point of the last ACTION_DOWN; moves are measured from here.
     */
    private Point dragStart = new Point();
    /**
     * Screen position of the popup content at ACTION_DOWN; it stays null until the first down
     * event.
     */
    private int[] location;

    // Lets the user drag the popup around the screen.
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                // Offsets are start minus current. For example, down at (100,200) with content at
                // (50,50), then a move to (130,210), gives x=-30 and y=-10. The popup moves to
                // (80,60), and -1 keeps its size.
                int x = dragStart.x - (int)event.getRawX();
                int y = dragStart.y - (int)event.getRawY();
                popupWindow.update(location[0]-x, location[1]-y,-1, -1, true);
                break;
            }

            case MotionEvent.ACTION_DOWN:
            {
                location = new int[2];
                popupWindow.getContentView().getLocationOnScreen(location);
                dragStart.set((int)event.getRawX(), (int)event.getRawY());
                break;
            }
        }
        // Consuming every event keeps the move events coming to this listener during a drag.
        return true;
    }

    private boolean showTitle = true;
    public void setShowTitle(boolean flag)
    {
        this.showTitle = flag;
    }

    public void show()
    {

        // Set before the view is built, so it refers to this dialog even while show is still
        // running.
        currentDialog = this;

        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.sodk_editor_colors, null);

        SOTextView title = view.findViewById(R.id.color_dialog_title);
        if (showTitle)
        {
            if (colorType == BG_COLORS)
                title.setText(context.getString(R.string.sodk_editor_background));
            else
                title.setText(context.getString(R.string.sodk_editor_color));
        }
        else
        {
            title.setVisibility(View.GONE);
        }

        String[] colors;
        if (colorType == BG_COLORS)
            colors = doc.getBgColorList();
        else
            colors = presetColors;

        // Counts buttons 1-based across all rows, so swatches fill row 1, then row 2, then row 3,
        // in list order.
        int currentColor = 0;

        LinearLayout[] rows = new LinearLayout[3];
        rows[0] = view.findViewById(R.id.fontcolors_row1);
        rows[1] = view.findViewById(R.id.fontcolors_row2);
        rows[2] = view.findViewById(R.id.fontcolors_row3);

        for (LinearLayout row : rows)
        {
            int nButtons = row.getChildCount();

            for (int i = 0; i < nButtons; i++)
            {
                Button button = (Button) row.getChildAt(i);
                currentColor++;
                // Buttons beyond the list length are hidden. For a 10-colour list, buttons 11
                // onward across the rows are GONE. Colours beyond the last button are never shown.
                if (currentColor <= colors.length)
                {
                    button.setVisibility(View.VISIBLE);
                    // Color.parseColor throws IllegalArgumentException if an entry is not a valid
                    // colour string.
                    button.setBackgroundColor(Color.parseColor(colors[currentColor-1]));
                    // The tag carries the hex string that the click handler passes to the
                    // listener.
                    button.setTag(colors[currentColor-1]);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            listener.onColorChanged((String)clicked.getTag());
                            ColorDialog.this.onDismiss();
                        }
                    });
                }
                else
                {
                    // hide extra buttons
                    button.setVisibility(View.GONE);
                }
            }
        }

        Button transparentButton = view.findViewById(R.id.transparent_color_button);
        if (colorType == BG_COLORS) {
            transparentButton.setVisibility(View.VISIBLE);
            transparentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // This button's tag is not set here, so the value passed is whatever tag the
                    // layout gives it.
                    listener.onColorChanged((String)clicked.getTag());
                    ColorDialog.this.onDismiss();
                }
            });
        }
        else
        {
            transparentButton.setVisibility(View.GONE);
        }


        popupWindow = new NUIPopupWindow(context);
        popupWindow.setContentView(view);
        // With clipping off, the window may extend past the screen edges, so dragging can move it
        // partly off-screen.
        popupWindow.setClippingEnabled(false);
        view.setOnTouchListener(this);
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);

        // Measured with no constraints so the popup is sized to its content's natural width and
        // height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        // The position is a fixed offset of 50 px from the top-left. The anchor view only supplies
        // the window to attach to; its own position is not used.
        int x = 50; // px
        int y = 50;
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
    }

}
