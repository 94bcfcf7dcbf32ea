package com.teltavo.redis.template;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;

import org.springframework.data.redis.serializer.RedisSerializer;

public class FastJsonValueRedisTemplate<V> extends GenericValueRedisTemplate<V> {

    public FastJsonValueRedisTemplate(Class<V> clazz) {
        // Values and hash values both use this FastJson serializer bound to clazz.
        super((RedisSerializer<V>) new FastJsonRedisSerializer<V>(clazz));
    }
}
