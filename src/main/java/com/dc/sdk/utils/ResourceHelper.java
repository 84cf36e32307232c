package com.dc.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK needs no R class of the game's.
 */
public class ResourceHelper {

    /**
     * @param name as written in code, e.g. "R.layout.dc_dialog_id_card"
     * @return the id, or 0 when there is none
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
