/*
 * Gives static access to the beans of a Spring ApplicationContext held in one static field, so
 * code that is not a managed bean can still look beans up. Every lookup first asserts that the
 * context and its arguments are non-null, so a call made before the context is stored fails with
 * IllegalArgumentException rather than NullPointerException.
 */
package com.teltavo.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

public class BeanFactory {
    /**
     * Shared by all four lookups; none of them works until this holds a context.
     */
    private static ApplicationContext applicationContext;
    
    public static Object getBean(String name) {
        Assert.notNull(applicationContext, "'applicationContext' must not be null.");
        Assert.notNull(name, "'name' must not be null.");
        return applicationContext.getBean(name);
    }

    public static <T> T getBean(Class<T> clazz) {
        Assert.notNull(applicationContext, "'applicationContext' must not be null.");
        Assert.notNull(clazz, "'clazz' must not be null.");
        return applicationContext.getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        Assert.notNull(applicationContext, "'applicationContext' must not be null.");
        Assert.notNull(name, "'name' must not be null.");
        Assert.notNull(clazz, "'clazz' must not be null.");
        return applicationContext.getBean(name, clazz);
    }

    public static boolean containsBean(String name) {
        Assert.notNull(applicationContext, "'applicationContext' must not be null.");
        Assert.notNull(name, "'name' must not be null.");
        return applicationContext.containsBean(name);
    }

}
