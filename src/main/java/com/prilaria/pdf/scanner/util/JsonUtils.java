/*
 * Parses JSON text into an object of a given class with fastjson.
 */
package com.prilaria.pdf.scanner.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers over fastjson.
 */
public class JsonUtils {

    /** The object read from json; null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Both null and "" return null without calling the parser.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
