// Stand-in for the outside colour-picker library's listener (no registry serves it): called with
// the tapped swatch and its colour.
package com.c.a;

import android.view.View;

public interface b {
    void a(View view, int color);
}
