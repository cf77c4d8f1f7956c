// Stands in for androidx.core's ResourcesCompat (androidx.core is served only as an AAR, which this
// Maven build can't put on the compile class path). Only getFont, through the platform's fonts.
package androidx.core.content.res;

import android.content.Context;
import android.graphics.Typeface;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static Typeface getFont(Context context, int id) {
        // Calls Resources.getFont, which exists only from API 26; androidx.core's
        // ResourcesCompat.getFont also loads font resources on older versions.
        return context.getResources().getFont(id);
    }
}
