/*
 * Holds the one ObjectMapper of the process, created with Jackson's default configuration.
 */
package com.welritor.android.io.json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one shared ObjectMapper of the process.
 */
public class JacksonMapper {

    private static final ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getInstance() {
        return mapper;
    }
}
