package com.co.talrilia.library.android.xcoreandroid.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The Gson instance is held in a public static field shared by every caller, so reassigning it
 * changes serialization everywhere.
 */
public class MyGson {
    /**
     * Gestor de serializadores.
     */
    public static Gson gson = new Gson();

    /**
     * Convierte un buffer a objeto.
     *
     * @param buffer: buffer a convertir a objeto.
     * @param type:   datos del objeto a crear.
     * @param <T>:    tipo del objeto a retornar.
     * @return Objeto con los datos del buffer de tipo T.
     */
    public static <T> T fromJson(String buffer, Type type) {
        // Taking a Type rather than a Class lets generic targets such as lists be described. A
        // null buffer yields null.
        return gson.fromJson(buffer, type);
    }

    /**
     * Convierte un objeto a buffer JSON.
     *
     * @param object: objeto a convertir.
     * @return Buffer JSON con los datos del objeto.
     * @param <T>: Tipo del objeto a convertir.
     */
    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }
}
