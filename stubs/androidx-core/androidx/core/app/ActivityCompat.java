/*
 * Stand-in for androidx.core's ActivityCompat, which no registry reached here serves. It holds only
 * the one call that this app makes, answered by the Context's own permission check.
 */
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
