// Stand-in for the outside colour-picker library's dialog (no registry serves it): a small fixed
// palette of colour swatches; tapping one hands its colour to the listener and closes the dialog.
package com.c.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class a extends Dialog {
    private static final int[] PALETTE = {0xFFF44336, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
    private b listener;

    public a(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final int color : PALETTE) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.a(view, color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            row.addView(swatch, params);
        }
        setContentView(row);
    }

    public void a(b listener) {
        this.listener = listener;
    }
}
