/*
 * A Redis template that stores values and hash values as Jackson JSON of the given class,
 * configured through init.
 */
package com.teltavo.redis.template;

import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;

public class JacksonValueRedisTemplate<T> extends GenericValueRedisTemplate<T> {

    public JacksonValueRedisTemplate(Class<T> clazz) {
        init(new Jackson2JsonRedisSerializer<>(clazz));
    }
}
