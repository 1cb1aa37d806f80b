package com.obvolio.honghu.client.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the JSON text of a server answer's data into a bean or a list of beans.
 */
public class ParseUtils {

    private static final Gson gson = new Gson();

    /**
     * Never null: text that is not a JSON array of clazz gives an empty list.
     */
    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        try {
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Null when the text is not a JSON object of clazz.
     */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
