package com.teltavo.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltavo.redis.template.FastJsonValueRedisTemplate;
import com.teltavo.redis.template.GenericValueRedisTemplate;
import com.teltavo.redis.template.JacksonValueRedisTemplate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE, properties = "spring.profiles.active=test")
class RedisTemplatesTest {

    /**
     * Cleanup deletes by the pattern PREFIX + "*", so a key written without this prefix would
     * survive from one test run to the next.
     */
    private static final String PREFIX = "teltavo-test:";

    /**
     * Gives the Spring Boot test context its configuration; its single bean is the connection
     * factory that the tests autowire.
     */
    @SpringBootConfiguration
    static class RedisConfiguration {
        @Bean
        LettuceConnectionFactory redisConnectionFactory() {
            return new LettuceConnectionFactory("127.0.0.1", 6379);
        }
    }

    /**
     * Plain bean with a public no-argument constructor and a getter and setter for each field; the
     * round-trip checks compare both properties after reading back.
     */
    public static class Point {
        private String name;
        private int x;

        public Point() {
        }

        Point(String name, int x) {
            this.name = name;
            this.x = x;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }
    }

    @Autowired
    private LettuceConnectionFactory connectionFactory;

    @AfterEach
    void removeTestKeys() {
        // A separate StringRedisTemplate handles cleanup, so keys are matched and deleted as plain
        // strings no matter which template wrote them.
        StringRedisTemplate strings = new StringRedisTemplate(connectionFactory);
        strings.delete(strings.keys(PREFIX + "*"));
    }

    /**
     * Stores a Point named "p-" + key with x = 7 and reads it back through the same template; for
     * key "jackson" that is name "p-jackson" at "teltavo-test:jackson". The final check uses a
     * StringRedisTemplate, so it passes only when the stored key equals the plain prefixed string.
     */
    private void writesAndReadsBack(GenericValueRedisTemplate<Point> template, String key) {
        template.opsForValue().set(PREFIX + key, new Point("p-" + key, 7));
        Point read = template.opsForValue().get(PREFIX + key);
        assertEquals("p-" + key, read.getName());
        assertEquals(7, read.getX());
        assertTrue(new StringRedisTemplate(connectionFactory).hasKey(PREFIX + key));
    }

    @Test
    void jacksonAndFastJsonTemplatesRoundTripValues() {
        // Each template gets its own key, so the two values stay side by side until cleanup.
        writesAndReadsBack(new JacksonValueRedisTemplate<>(Point.class), "jackson");
        writesAndReadsBack(new FastJsonValueRedisTemplate<>(Point.class), "fastjson");
    }

    @Test
    void hashMapActsOnARealHash() {
        RedisJavaObjectHashMap<String, Point> map = new RedisJavaObjectHashMap<>(PREFIX + "map", Point.class);
        // put returns the previous value, which is null for a field that did not exist yet.
        assertNull(map.put("a", new Point("a", 1)));
        map.put("b", new Point("b", 2));
        assertEquals(2, map.size());
        assertEquals(2, map.get("b").getX());
        assertTrue(map.containsKey("a"));
        assertEquals("a", map.remove("a").getName());
        assertFalse(map.containsKey("a"));
        // Counts the fields in Redis itself: after two puts and one remove, one field is left,
        // which shows the map writes through to the hash.
        assertEquals(1, new StringRedisTemplate(connectionFactory).opsForHash().size(PREFIX + "map"));
    }
}
