// Stand-in for Tencent's statistics SDK (not served by any registry we reach): only the member
// MainActivity calls. It has no debug output to switch, so the call changes nothing.
package com.tencent.stat;

public class StatConfig {
    /**
     * The empty body changes nothing, unlike the real SDK, which switches debug mode.
     */
    public static void setDebugEnable(boolean enable) {
    }
}
