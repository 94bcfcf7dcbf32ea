/*
 * Hands the application context to the static applicationContext field of BeanFactory before the
 * context is refreshed, so static code there can reach it. The highest-precedence order makes this
 * run ahead of other ordered initializers.
 */
package com.teltavo.core.application;

import com.teltavo.spring.BeanFactory;
import com.teltavo.utils.ClassUtils;

import java.lang.reflect.Field;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.util.ReflectionUtils;

/**
 * 
 * <p>Title: NatureApplicationContextInitializer</p >
 * <p>Description: ApplicationContext初始化器</p >
 */
@Order(Integer.MIN_VALUE)
public class NatureApplicationContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext>{

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        /** 静态初始化BeanFactory中的applicationContext */
        Field applicationContextField = ClassUtils.getField(BeanFactory.class, "applicationContext");
        // The field is static, so the target object is null.
        ReflectionUtils.setField(applicationContextField, null, applicationContext);
    }

}
