/*
 * Reads one school feature flag as a boolean from the same private SharedPreferences file that
 * SessionPrefs names, so flags and session share one store.
 */
package com.vellador.db;

import android.content.Context;

import com.vellador.utils.SessionPrefs;

/**
 * The school's feature flags (e.g. "IsEasyFee"), kept with the session in the SharedPreferences
 * "vellador_session" under their own names.
 */
public class DbHelper {

    /** The flag's value; false when it was never stored. */
    public boolean getBoolean(Context context, String key) {
        // A key never stored gives false, so an unset flag reads as off.
        return context.getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
