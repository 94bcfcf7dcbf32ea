/*
 * Tests three helpers against files in a JUnit temporary folder: the YAML property-source factory,
 * the file-system resource loader, and the environment post-processor when the environment belongs
 * to a bootstrap context.
 */
package com.teltavo.core.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;

class PropertyFilesTest {

    @TempDir
    Path dir;

    /**
     * Reads a file from the temporary folder and passes fallback as the name, so the empty-file
     * case can check which name it gets.
     */
    private PropertySource<?> yaml(String fileName) throws Exception {
        return new YamlPropertySourceFactory().createPropertySource("fallback",
                new EncodedResource(new FileSystemResource(dir.resolve(fileName))));
    }

    @Test
    void yamlFactoryReadsFirstDocumentAndEmptyAndMissingFiles() throws Exception {
        // Two YAML documents split by ---; only the first is loaded, so a.b is set and a.c is not.
        Files.write(dir.resolve("two.yml"), "a:\n  b: first\n---\na:\n  c: second\n".getBytes());
        PropertySource<?> source = yaml("two.yml");
        assertEquals("first", source.getProperty("a.b"));
        assertNull(source.getProperty("a.c"));

        Files.write(dir.resolve("empty.yml"), new byte[0]);
        PropertySource<?> empty = yaml("empty.yml");
        // An empty file still yields a source, named with the name passed in and holding no
        // properties.
        assertEquals("fallback", empty.getName());
        assertNull(empty.getProperty("a.b"));

        // A missing file is an error, not an empty source.
        assertThrows(FileNotFoundException.class, () -> yaml("missing.yml"));
    }

    @Test
    void fileSystemLoaderResolvesUnderItsBase() throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.write(dir.resolve("sub/x.txt"), "x".getBytes());
        FileSystemResourceLoader loader = new FileSystemResourceLoader(dir + File.separator);

        assertEquals(dir.resolve("sub/x.txt").toFile(), loader.getRelativeFile("sub/x.txt"));
        // A leading slash is still read as relative to the base, not as the file-system root.
        Resource relative = loader.getResource("/sub/x.txt");
        assertTrue(relative.exists());
        assertEquals(dir.resolve("sub/x.txt").toFile(), relative.getFile());
        // A nonexistent relative path yields a resource that reports it does not exist, rather
        // than an exception.
        assertFalse(loader.getResource("sub/none.txt").exists());

        File absolute = Files.createTempFile("outside", ".txt").toFile();
        absolute.deleteOnExit();
        // An absolute path outside the base is used as given.
        assertEquals(absolute, loader.getResource(absolute.getPath()).getFile());
    }

    @Test
    void bootstrapEnvironmentIsLeftAlone() {
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().addFirst(
                new MapPropertySource("boot", Collections.singletonMap("spring.config.name", "bootstrap")));
        new ApplicationEnvironmentPostProcessor(Supplier::get).postProcessEnvironment(environment, new SpringApplication());
        // Three sources means the post-processor added nothing: StandardEnvironment brings system
        // properties and system environment, plus the boot source that sets spring.config.name to
        // bootstrap.
        assertEquals(3, environment.getPropertySources().size());
    }
}
