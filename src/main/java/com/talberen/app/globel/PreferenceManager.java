/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file, with a
 * save and a get method for each type plus removal of a key. Each of these typed methods first
 * checks for a null context: getters then return the caller's default, and savers do nothing. The
 * user profile takes a separate path. saveUserDetails writes it as a JSON string and caches the
 * parsed model in a static field, and getUserDetails rebuilds that cache from the stored string
 * when it is empty. Reading a key with a getter of another type than the one it was saved with
 * throws ClassCastException.
 */
package com.talberen.app.globel;

import android.content.Context;
import android.content.SharedPreferences;

import com.talberen.app.profilescreen.model.UserModel;

import org.json.JSONObject;

public class PreferenceManager {


   /**
    * Name of the single preferences file, opened in MODE_PRIVATE by every method here. All keys
    * share one namespace, so saving a key as a new type replaces its old value.
    */
   private static final String SHARED_PREFERENCES_FILE = "WhooshApp";
   /**
    * Cache shared by saveUserDetails and getUserDetails. Once set, it is returned without
    * rereading the file, and it lasts only as long as the process.
    */
   private static UserModel userModel;

   public static void saveIntForKey(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value);
                // commit writes to disk synchronously on the calling thread. It returns a success
                // flag, which is ignored here.
                editor.commit();
            }
        }
    }

    public static int getIntForKey(Context context, String key,
                                   int defaultValue) {
        // If context or preferences is null, the caller's default is returned unchanged, so a
        // missing context reads the same as an unset key.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                return preferences.getInt(key, defaultValue);
            }
            return defaultValue;
        }
        return defaultValue;
    }

    public static void saveBooleanForKey(Context context, String key, boolean val) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, val);
                // Unlike the other savers, apply updates memory at once and writes to disk in the
                // background. The call does not block, but a failed write is not reported.
                editor.apply();
            }
        }
    }


    public static void saveStringForKey(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // Storing a null value acts as removing the key, so a later getStringForKey
                // returns the default.
                editor.putString(key, value);
                editor.commit();
            }
        }
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                return preferences.getString(key, defaultValue);
            }
            return defaultValue;
        }
        return defaultValue;
    }

    public static boolean getBooleanForKey(Context context, String key, boolean defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                return preferences.getBoolean(key, defaultValue);
            }
            return defaultValue;
        }
        return defaultValue;
    }


    public static void removeStringForKey(Context context, String key) {
        if (context != null) {
            SharedPreferences preferences = context
                    .getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // remove clears the key whatever type it was saved as, so this also works for int,
                // boolean, long and float keys.
                editor.remove(key);
                editor.commit();
            }
        }
    }


    public static void saveLongForKey(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        }
    }

    public static long getLongForKey(Context context, String key, long defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                return preferences.getLong(key, defaultValue);
            }
            return defaultValue;
        }
        return defaultValue;
    }


    public static void saveFloatForKey(Context context, String key, float value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat(key, value);
                editor.commit();
            }
        }
    }

    public static float getFloatForKey(Context context, String key, float defaultValue) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                return preferences.getFloat(key, defaultValue);
            }
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * The JSON is stored under "user_details", and the parsed model is kept in the static
     * userModel field. Throws if context or jsonUser is null.
     */
    public static void saveUserDetails(Context context, JSONObject jsonUser) {
        SharedPreferences preferences = context.getSharedPreferences(
                SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        // The JSON is committed before parsing, so the file holds it even if parsing fails.
        preferences.edit().putString("user_details", jsonUser.toString()).commit();
        // The cache is replaced on every save, parsed from the same string that was written.
        userModel = (UserModel) GsonUtility.getObjectFromJsonString(jsonUser.toString(), UserModel.class);
    }

    /**
     * Returns the model from the last saveUserDetails call, read back from the preferences in a
     * new process, or null if none was made. Throws if context is null.
     */
    public static UserModel getUserDetails(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        // The file is read only while the cache is empty, for example after the process restarts.
        // Later calls reuse the cached model.
        if (userModel == null && preferences.contains("user_details"))
            userModel = (UserModel) GsonUtility.getObjectFromJsonString(preferences.getString("user_details", null), UserModel.class);
        if (userModel != null)
            return userModel;
        else
            return null;
    }
}
