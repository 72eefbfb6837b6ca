/*
 * Returns the language code of the locale in the context's current resource configuration.
 */
package com.cmcc.android.ysx.util.sys;

import android.content.Context;

public class SysInfoUtil {

    /**
     * Language code of the current configuration, e.g. "zh" or "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
