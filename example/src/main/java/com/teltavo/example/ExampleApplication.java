/*
 * Starts the Spring Boot application with component scanning over com.teltavo, so library
 * components outside this package are picked up, then logs the application name, version and two
 * example properties read from the finished environment.
 */
package com.teltavo.example;

import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.env.Environment;

/**
 * <p>Title: ExampleApplication</p>
 * <p>Description: 示例应用, 扫描com.teltavo以加载类库中的组件</p>
 */
@SpringBootApplication(scanBasePackages = "com.teltavo")
public class ExampleApplication {

    public static void main(String[] args) {
        Environment environment = SpringApplication.run(ExampleApplication.class, args).getEnvironment();
        // A property that no source defines is logged as null.
        LoggerFactory.getLogger(ExampleApplication.class).info("{} {}: example.greeting={}, example.owner={}",
                environment.getProperty("application.name"), environment.getProperty("application.version"),
                environment.getProperty("example.greeting"), environment.getProperty("example.owner"));
    }
}
