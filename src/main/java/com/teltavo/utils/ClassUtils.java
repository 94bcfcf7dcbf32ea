package com.teltavo.utils;

import java.lang.reflect.Field;

import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * 类反射工具
 */
public interface ClassUtils {

    /**
     * Returns the named field of the class or a superclass, made accessible.
     */
    static Field getField(Class<?> clazz, String name) {
        Field field = ReflectionUtils.findField(clazz, name);
        Assert.notNull(field, "No field '" + name + "' in " + clazz.getName());
        ReflectionUtils.makeAccessible(field);
        return field;
    }
}
