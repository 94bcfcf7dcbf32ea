/*
 * Exposes the Redis hash stored at one key as a Map whose values are stored as Jackson JSON of the
 * given value class.
 */
package com.teltavo.redis;

import com.teltavo.redis.template.JacksonValueRedisTemplate;

import org.springframework.data.redis.support.collections.DefaultRedisMap;

public class RedisJavaObjectHashMap<K, V> extends DefaultRedisMap<K, V> {

    public RedisJavaObjectHashMap(String boundKey, Class<V> valueClazz) {
        super(boundKey, new JacksonValueRedisTemplate<>(valueClazz));
    }
}
