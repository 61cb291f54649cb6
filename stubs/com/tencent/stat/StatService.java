// Stand-in for Tencent's statistics SDK (not served by any registry we reach): only the member
// MainActivity calls. No statistics service can be had here, so nothing is collected or sent.
package com.tencent.stat;

import android.app.Application;

public class StatService {
    /**
     * The empty body registers no lifecycle callbacks, unlike the real SDK.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
