// Stand-in for the sign-in service's base SDK: init only keeps the context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
