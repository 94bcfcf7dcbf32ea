/*
 * Boots a full application context on a random port under the test profile. It checks that common
 * and profile configuration files are merged, that runtime directories are set as system
 * properties and that the static BeanFactory returns the context's beans. It also checks that a
 * @Transactional method rolls back on failure and that an unmapped path returns the test 404 page.
 */
package com.teltavo.core.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltavo.spring.BeanFactory;
import com.teltavo.spring.TransactionManagerFactoryBean;
import com.teltavo.spring.UndertowServerFactoryCustomizer;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;

/**
 * A real server on a free port is needed for TestRestTemplate; the test profile selects the
 * profile-specific files checked below.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.profiles.active=test")
class SpringBootStartTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import({ TransactionManagerFactoryBean.class, UndertowServerFactoryCustomizer.class, ItemService.class })
    static class TestApplication {
    }

    static class ItemService {
        @Autowired
        JdbcTemplate jdbcTemplate;

        @Transactional
        public void insert(String name, boolean fail) {
            jdbcTemplate.update("INSERT INTO item(name) VALUES (?)", name);
            // Throwing after the insert makes the rollback observable: the row exists until the
            // transaction is undone.
            if (fail) {
                throw new IllegalStateException("insert of " + name + " fails");
            }
        }
    }

    @Autowired
    private Environment environment;
    @Autowired
    private ApplicationContext context;
    @Autowired
    private TestRestTemplate restTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void environmentHoldsCommonAndProfileFilesAndRuntimeDirs() {
        assertEquals("from-common-yml", environment.getProperty("teltavo.common-yml"));
        assertEquals("from-common-properties", environment.getProperty("teltavo.common-properties"));
        assertEquals("profile", environment.getProperty("teltavo.overridden"));
        assertEquals("classpath:log4j2/log4j2-test.xml", environment.getProperty("logging.config"));

        String home = System.getProperty("application.home");
        // The application home is the working directory, and the log and temporary directories are
        // placed under it; the temporary directory must also exist.
        assertEquals(System.getProperty("user.dir"), home);
        assertEquals(new File(home, "logs").getAbsolutePath(), System.getProperty("LOG4J2_LOGS_HOME"));
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        assertEquals(new File(home, "tmp/java-io").getAbsolutePath(), tmp.getAbsolutePath());
        assertTrue(tmp.isDirectory());
    }

    @Test
    void beanFactoryAndTransactionsRunThroughTheContext() {
        ItemService items = BeanFactory.getBean(ItemService.class);
        // Same instance as the context's, so BeanFactory looks beans up in this context.
        assertSame(context.getBean(ItemService.class), items);
        // Also registered under the factory bean's class name.
        assertTrue(BeanFactory.containsBean(TransactionManagerFactoryBean.class.getName()));
        PlatformTransactionManager manager = BeanFactory.getBean(PlatformTransactionManager.class);
        assertTrue(((DataSourceTransactionManager) manager).isRollbackOnCommitFailure());

        jdbcTemplate.execute("CREATE TABLE item (name VARCHAR(20) PRIMARY KEY)");
        items.insert("kept", false);
        assertThrows(IllegalStateException.class, () -> items.insert("dropped", true));
        // One row: kept was committed, and dropped was rolled back when the exception left the
        // @Transactional method.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM item", Integer.class));
        assertEquals("kept", jdbcTemplate.queryForObject("SELECT name FROM item", String.class));
    }

    @Test
    void missingPathAnswersWithThe404Page() {
        ResponseEntity<String> response = restTemplate.getForEntity("/no/such/page", String.class);
        assertEquals(HttpStatus.NOT_FOUND, response.getStatusCode());
        // The body is passed as the failure message to show what was served instead.
        assertTrue(response.getBody().contains("test 404 page"), response.getBody());
    }
}
