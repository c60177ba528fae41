/*
 * Converts tables, data sets and other objects to and from JSON through the mapper that
 * JacksonMapper.getInstance returns, configuring it on every call before reading or writing.
 */
package com.welritor.android.network.core;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.welritor.android.io.json.JacksonMapper;

import java.text.SimpleDateFormat;

public class RCPJsonUtils {

    public static String toJsonForTable(RCPDataTable entity) throws JsonProcessingException {
        return  toJsonForSpecial(entity);
    }

    public static String toJsonForSet(RCPDataSet entity) throws JsonProcessingException {
        return toJsonForSpecial(entity);
    }

    public static String toJsonForSpecial(Object entity) throws JsonProcessingException {
        // Null fields are left out of the output. Fields are written directly whatever their
        // visibility, so private lists such as RCPDataList's row lists are included, and dates use
        // the pattern yyyy-MM-dd HH:mm:ss.
        return JacksonMapper.getInstance()
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .writeValueAsString(entity);
    }


    public static <T> T  toObjectForSpecial(String json,Class<T> clazz) throws Exception{
        // The same settings are applied before parsing, so private annotated fields can be filled
        // and date text must match the same pattern.
        return JacksonMapper.getInstance()
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .readValue(json,clazz);
    }

}
