/*
 * Converts between JSON text and model objects with one shared Jackson ObjectMapper. The readers
 * wrap any parse failure in a ManagerligaException marked as an invalid server response, while the
 * writers let JsonProcessingException through. Property names pass unchanged through the custom
 * naming strategy, and unknown JSON properties are ignored.
 */
package com.ml.mlmobile.sdk.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.ml.mlmobile.sdk.base.ManagerligaException;

import java.util.ArrayList;

public class JSONMapper {

    private static JSONMapper mInstance;
    private ObjectMapper mObjectMapper;

    /*Need to create the object mapper instance, to configure the property naming strategy*/
    private JSONMapper() {
        mObjectMapper = new ObjectMapper();
        // The strategy returns names unchanged, so JSON keys must equal the Java property names.
        mObjectMapper.setPropertyNamingStrategy(new RMNameStrategy());
        // Extra server fields are dropped silently instead of failing the whole parse.
        mObjectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /*Gets the instance*/
    public static JSONMapper getInstance() {
        // Created lazily on first use with no locking.
        if(mInstance == null) {
            mInstance = new JSONMapper();
        }
        return mInstance;
    }

    /*Creates the single base object given the base JSON. This is directly mapped with the server naming strategy*/
    public static <T> T createObject(String json, Class<T> clazz) throws ManagerligaException {
        try {
            return getInstance().mObjectMapper.readValue(json, clazz);
        } catch(Exception e) {
            // Malformed JSON, a type mismatch or any other read error becomes
            // SERVER_INVALID_RESPONSE carrying the parser's message.
            throw new ManagerligaException(ManagerligaException.SERVER_INVALID_RESPONSE, e.getMessage());
        }
    }


    /**
     * Uses the same naming strategy as reading, so output keys match the input keys.
     */
    public static String createJSONStringFromSingleObject(Object val) throws JsonProcessingException {
        return getInstance().mObjectMapper.writeValueAsString(val);
    }

    public static String createJSONStringFromCollection(ArrayList obj) throws JsonProcessingException {
        return getInstance().mObjectMapper.writeValueAsString(obj);
    }



    /*Creates one collection from the JSON String. This is directly mapped with the server naming strategy*/
    public static <T> ArrayList<T> createCollection(String json, Class<T> clazzType) throws ManagerligaException {

        // Builds an ArrayList of clazzType so elements become that class rather than generic maps;
        // this step runs outside the try, so its errors are not wrapped.
        CollectionType javaType = getInstance().mObjectMapper.getTypeFactory().constructCollectionType(ArrayList.class, clazzType);
        ArrayList<T> objects;

        try {
             // A JSON null yields a null list here instead of an exception.
             objects = getInstance().mObjectMapper.readValue(json, javaType);
        } catch(Exception e) {
            throw new ManagerligaException(ManagerligaException.SERVER_INVALID_RESPONSE, e.getMessage());
        }

        return objects;
    }

    /*Makes sure that the received object is not null and returns it.*/
    public static <T> T createAndValidateObject(String json, Class<T> clazz) throws ManagerligaException {
        // A JSON null parses to null, which is rejected below.
        T object = createObject(json, clazz);

        if(object == null) {
            throw new ManagerligaException(ManagerligaException.SERVER_INVALID_RESPONSE, "Invalid response received");
        }

        return object;
    }

    /*Creates the collection from the JSON String and returns it.*/
    public static <T> ArrayList<T> createAndValidateCollection(String json, Class<T> clazzType) throws ManagerligaException {
        ArrayList<T> objects = createCollection(json, clazzType);
        boolean validResponse = true;

        if(!validResponse) {
            throw new ManagerligaException(ManagerligaException.SERVER_INVALID_RESPONSE, "Invalid response received");
        }

        return objects;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //Custom naming strategy class
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private class RMNameStrategy extends PropertyNamingStrategy {
        public RMNameStrategy() {
        }
        /**
         * All three hooks return convert of Jackson's default name, so fields, getters and setters
         * share one naming rule.
         */
        @Override
        public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName) {
            return convert(defaultName);
        }
        @Override
        public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
            return convert(defaultName);
        }
        @Override
        public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
            return convert(defaultName);
        }
        /**
         * Copies the characters into a new string with no change, e.g. "idEquipo" stays
         * "idEquipo".
         */
        public String convert(String input) {
            char [] ar = input.toCharArray();
            return new StringBuilder().append(ar).toString();
        }
    }
}
