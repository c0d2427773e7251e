// Stand-in for the third-party sign-in service's entry point (not rebuilt; lets the app's code run).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            p = new Platform();
            PLATFORMS.put(name, p);
        }
        return p;
    }
}
