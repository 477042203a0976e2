package com.solsabex.framework.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is no such resource.
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
