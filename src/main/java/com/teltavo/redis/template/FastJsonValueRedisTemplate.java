/*
 * A Redis template that serializes values and hash values to JSON of the given class with
 * fastjson.
 */
package com.teltavo.redis.template;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;

public class FastJsonValueRedisTemplate<V> extends GenericValueRedisTemplate<V> {

    public FastJsonValueRedisTemplate(Class<V> clazz) {
        super(new FastJsonRedisSerializer<V>(clazz));
    }
}
