package com.solsabex.framework.debug;

import java.lang.reflect.Field;

/**
 * Reads fields that a class does not expose.
 */
public class InvokeHelper {

    /**
     * The value of the named field, declared in the object's class or any superclass; null when
     * there is no such field.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
