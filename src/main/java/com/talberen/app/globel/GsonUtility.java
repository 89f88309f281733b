/*
 * Static helpers that convert between objects and JSON text through one shared Gson instance
 * created once with default settings. Single objects, lists and JSON arrays each have their own
 * entry point.
 */
package com.talberen.app.globel;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains static method to process object-json string conversions
 */
public class GsonUtility {
    private static Gson gson = new GsonBuilder().create();

    public static Object getObjectFromJsonString(String jsonString, Class cls) {
        return gson.fromJson(jsonString, cls);
    }

    public static String getJsonStringFromObject(Object data) {
        return gson.toJson(data);
    }


    public static <T> String getJsonStringFromObject(List<T> data) {
        Type listType =
                new TypeToken<List<T>>() {
                }.getType();
        return gson.toJson(data, listType);
    }


    /**
     * The class passed in must be an array class such as Foo[].class, because Gson's result is
     * cast to T[]. The array is then copied into a new ArrayList, so the caller gets a resizable
     * list rather than the fixed-size view from Arrays.asList.
     */
    @NonNull
    public static <T> ArrayList<T> getObjectListFromJsonString(String jsonString, Class cls) {
        return new ArrayList<T>(Arrays.asList((T[]) gson.fromJson(jsonString, cls)));
    }
}
