/*
 * Sets up a RedisTemplate with String keys and String hash keys, and one caller-chosen serializer
 * for both values and hash values. The connection factory comes from the static BeanFactory
 * lookup, so that lookup's application context must be set before any instance is built.
 */
package com.teltavo.redis.template;

import com.teltavo.spring.BeanFactory;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

public abstract class GenericValueRedisTemplate<V> extends RedisTemplate<String, V> {

    /**
     * Leaves the template unconfigured, so a subclass that uses this constructor must call init
     * itself.
     */
    public GenericValueRedisTemplate() {
    }

    public GenericValueRedisTemplate(RedisSerializer<V> redisSerializer) {
        init(redisSerializer);
    }

    protected void init(RedisSerializer<V> redisSerializer) {
        setConnectionFactory(BeanFactory.getBean(RedisConnectionFactory.class));
        setKeySerializer(RedisSerializer.string());
        setValueSerializer(redisSerializer);
        setHashKeySerializer(RedisSerializer.string());
        setHashValueSerializer(redisSerializer);

        // Runs last so the template initializes with the connection factory and serializers set
        // above.
        afterPropertiesSet();
    }


}
