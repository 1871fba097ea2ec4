package com.brivono.utils;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * Parses Gson JSON, as the models' toString writes it, into an object of the class.
     */
    public static <T> T getEntity(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
