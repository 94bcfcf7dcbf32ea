package com.teltavo.core.application;

import com.teltavo.exception.SystemException;
import com.teltavo.model.ApplicationBaseInfo;
import com.teltavo.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.boot.logging.DeferredLogFactory;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.DefaultPropertySourceFactory;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.PropertySourceFactory;

/**
 * <p>Title: ApplicationEnvironmentPostProcessor</p>
 * <p>Description: 执行环境前置处理器</p>
 */
public class ApplicationEnvironmentPostProcessor implements EnvironmentPostProcessor {

    /**
     * Builds .properties sources; with a null name the source is named after the resource.
     */
    private final static PropertySourceFactory PROPERTY_SOURCE_FACTORY = new DefaultPropertySourceFactory();
    private final static PropertySourceFactory YAML_SOURCE_FACTORY = new YamlPropertySourceFactory();

    /**
     * Name of the external configuration directory, looked up as a sibling of the jar's "lib"
     * directory.
     */
    private final static String OUTER_CONFIG_DIR_NAME = "conf";

    /**
     * Loop order sets precedence: files of a later dimension, and of a later suffix within one
     * dimension, are added later and so win on duplicate keys, e.g. business over spring and .yaml
     * over .properties.
     */
    private final static String[] DIMENSIONS = new String[] { "spring", "server", "datasource", "business" };
    private final static String[] SUFFIX_NAMES = new String[] { ".properties", ".yml", ".yaml" };

    /**
     * Comes from the DeferredLogFactory, so messages written here are held until the logging
     * system is ready.
     */
    private final Log logger;

    /**
     * Set by init and read by every parse step, so init must run first; fileSystemResourceLoader
     * stays null when no external conf directory exists, which turns off every external lookup.
     */
    private PathMatchingResourcePatternResolver pathMatchingResourcePatternResolver;
    private FileSystemResourceLoader fileSystemResourceLoader;
    /**
     * Stored by postProcessEnvironment so the helper methods can read it and add sources to it.
     */
    private ConfigurableEnvironment environment;

    public ApplicationEnvironmentPostProcessor(DeferredLogFactory logFactory) {
        this.logger = logFactory.getLog(getClass());
    }

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        this.environment = environment;
        // With spring.config.name set to "bootstrap", nothing is created or added and the property
        // sources are left as they are.
        if (this.environment.containsProperty("spring.config.name")) {
            String property = this.environment.getProperty("spring.config.name");
            if (property.equals("bootstrap")) {
                return;
            }
        }
        /** 初始化日志、配置文件扫描信息 */
        init(application);

        // Common files are added before differential ones, so profile-specific values override
        // shared ones.
        parseCommonProperties();
        parseDifferentialProperties();
    }

    private void init(SpringApplication application) {

        try {
            // ApplicationHome locates the jar or class directory the main class was loaded from;
            // its source is null when that cannot be found.
            ApplicationHome applicationHome = new ApplicationHome(application.getMainApplicationClass());

            // Runs first so that application.home, the log home and the temp directory are set as
            // system properties before the later steps.
            initRuntimeDirs(applicationHome);

            pathMatchingResourcePatternResolver = new PathMatchingResourcePatternResolver();
            fileSystemResourceLoader = createFileSystemResourceLoader(applicationHome);

            setLog4j2ConfigIfNotFound();

            setProjectInfo(application.getMainApplicationClass());

            /** 不强制使用cglib代理 */
            Map<String, Object> map = new HashMap<>(1);
            map.put("spring.aop.proxy-target-class", "false");
            // Added last in init, so this source sits directly after random, ahead of the log4j2
            // and applicationBaseInfo sources.
            addPropertySourceAfterRandom(new MapPropertySource("proxyType", map));

        } catch (Exception e) {
            // Any failure here aborts startup as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    private void setProjectInfo(Class<?> mainApplicationClass) {
        // When either key is missing, both are supplied together from ApplicationBaseInfo, read
        // from the main class.
        if (!environment.containsProperty("application.name") || !environment.containsProperty("application.version")) {
            ApplicationBaseInfo applicationBaseInfo = new ApplicationBaseInfo(mainApplicationClass);
            Map<String, Object> map = new HashMap<>(1);
            map.put("application.name", applicationBaseInfo.getApplicationName());
            map.put("application.version", applicationBaseInfo.getApplicationVersion());
            addPropertySourceAfterRandom(new MapPropertySource("applicationBaseInfo", map));
        }
    }

    /**
     * 初始化应用程序运行时产生的文件路径
     *
     * @throws IOException
     */
    private void initRuntimeDirs(ApplicationHome applicationHome) throws IOException {
        // Running from a class directory, or from a source Spring Boot cannot find (as under
        // JUnit), uses the working directory. Running from a jar uses the parent of the jar's
        // directory, e.g. /opt/app/lib/x.jar gives /opt/app.
        if (applicationHome.getSource() == null || applicationHome.getSource().isDirectory()) {
            System.setProperty("application.home", System.getProperty("user.dir"));
        } else {
            System.setProperty("application.home", applicationHome.getDir().getParentFile().getCanonicalPath());
        }
        File appHomeDir = new File(System.getProperty("application.home"));
        System.setProperty("log4j.skipJansi", "false");
        // Log files go to <home>/logs, e.g. /opt/app/logs.
        System.setProperty("LOG4J2_LOGS_HOME", new File(appHomeDir, "logs").getCanonicalPath());
        System.setProperty("druid.mysql.usePingMethod", "false");
        // The JVM temp directory is redirected to <home>/tmp/java-io, e.g. /opt/app/tmp/java-io.
        System.setProperty("java.io.tmpdir", new File(appHomeDir, "tmp" + File.separator + "java-io").getCanonicalPath());

        /** 重写系统默认使用临时目录 */
        FileUtils.delete(System.getProperty("java.io.tmpdir"));
        FileUtils.createDir(System.getProperty("java.io.tmpdir"));
    }

    /**
     * log4j2日志配置扫描
     *
     * @throws IOException
     */
    private void setLog4j2ConfigIfNotFound() throws IOException {
        /** 未配置时使用项目内置日志配置文件 */
        if (!environment.containsProperty("logging.config")) {
            Map<String, Object> map = new HashMap<>(1);
            // The placeholder stays unresolved in the value, so the active profile is substituted
            // when logging.config is read, e.g. log4j2/log4j2-dev.xml for profile dev.
            map.put("logging.config", "classpath:log4j2/log4j2-${spring.profiles.active}.xml");
            addPropertySourceAfterRandom(new MapPropertySource("log4j2", map));
        }
        // Checked whether or not logging.config was already set. A file such as
        // /opt/app/conf/log4j2/log4j2-dev.xml replaces the source named log4j2, because addAfter
        // first removes a source of the same name.
        if (fileSystemResourceLoader != null) {
            File log4j2ConfigFile = fileSystemResourceLoader.getRelativeFile(environment.resolvePlaceholders("log4j2/log4j2-${spring.profiles.active}.xml"));
            if (log4j2ConfigFile.exists() && log4j2ConfigFile.isFile()) {
                Map<String, Object> map = new HashMap<>(1);
                map.put("logging.config", log4j2ConfigFile.getCanonicalPath());
                addPropertySourceAfterRandom(new MapPropertySource("log4j2", map));
            }
        }
    }

    /**
     * 扫描解析差异化配置文件
     */
    private void parseDifferentialProperties() {
        PropertySourceFactory factory = null;
        for (String dimension : DIMENSIONS) {
            for (String suffixName : SUFFIX_NAMES) {
                try {
                    // Every suffix matches one branch, so factory is always set before doParse.
                    if (suffixName.endsWith("yml") || suffixName.endsWith("yaml")) {
                        factory = YAML_SOURCE_FACTORY;
                    } else if (suffixName.endsWith("properties")) {
                        factory = PROPERTY_SOURCE_FACTORY;
                    }
                    // With profile dev, dimension datasource and suffix .yml this gives
                    // datasource/datasource-dev.yml; an unresolvable placeholder stays in the name
                    // as written.
                    String resourcePropertiesFile = environment.resolvePlaceholders(dimension + "/" + dimension + "-${spring.profiles.active}" + suffixName);
                    doParse(factory, resourcePropertiesFile);
                } catch (Throwable e) {
                    // The first failing file stops the whole scan, and with it startup.
                    throw new SystemException("parseDifferentialProperties error: ", e);
                }
            }
        }
    }

    /**
     * 公共属性文件扫描解析
     */
    private void parseCommonProperties() {
        try {
            /** 内部配置公共文件扫描解析 */
            parseCommon();

            /** 外部配置文件扫描解析 */
            if (fileSystemResourceLoader != null) {
                File commonDir = fileSystemResourceLoader.getRelativeFile("common");
                if (commonDir.exists() && commonDir.isDirectory()) {
                    parse(commonDir);
                }
            }
        } catch (Exception e) {
            throw new SystemException("parseCommonProperties error", e);
        }
    }

    /**
     * 递归解析文件内容
     *
     * @param file
     */
    private void parse(File file) throws IOException {
        // Walks the external common tree depth first. A null from listFiles skips that directory,
        // and listing order is not guaranteed, so precedence between external files sharing a key
        // can vary.
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    parse(subFile);
                }
            }
        } else {
            // Lower-cased so extensions such as .YML match; the check has no dot, so a name ending
            // in "yml" without one also qualifies.
            String fileName = file.getName().toLowerCase(Locale.getDefault());
            PropertySourceFactory factory = null;
            if (fileName.endsWith("yml") || fileName.endsWith("yaml")) {
                factory = YAML_SOURCE_FACTORY;
            } else if (fileName.endsWith("properties")) {
                factory = PROPERTY_SOURCE_FACTORY;
            } else {
                // Unlike the classpath scan, any other file type in conf/common stops startup.
                throw new SystemException("不支持解析该文件: " + file.getAbsolutePath());
            }
            String resourcePropertiesFile = file.getCanonicalPath();
            Resource resource = fileSystemResourceLoader.getResource(resourcePropertiesFile);
            // Empty files are skipped rather than registered as empty sources.
            if (resource.contentLength() > 0) {
                addPropertySourceAfterRandom(factory.createPropertySource(null, new EncodedResource(resource, (String) null)));
                logger.info("Successful parsing of External-Common-Configuration-Properties file [" + resourcePropertiesFile + "].");
            }
        }
    }

    /**
     * 解析公共配置文件
     */
    private void parseCommon() throws IOException {
        /** 扫描jar包中公用资源文件目录 */
        Resource[] resources = null;
        try {
            // An I/O failure leaves resources null, and then no classpath common file is loaded.
            resources = pathMatchingResourcePatternResolver.getResources("common/**");
        } catch (IOException e) {
            // ignore
        }
        if (resources != null) {
            for (Resource resource : resources) {
                // Only readable, non-empty entries are considered, and files of other types are
                // skipped silently.
                if (resource.isReadable() && resource.contentLength() > 0) {
                    String fileName = resource.getFilename().toLowerCase(Locale.getDefault());
                    PropertySourceFactory factory = null;
                    if (fileName.endsWith("yml") || fileName.endsWith("yaml")) {
                        factory = YAML_SOURCE_FACTORY;
                    } else if (fileName.endsWith("properties")) {
                        factory = PROPERTY_SOURCE_FACTORY;
                    } else {
                        continue;
                    }
                    addPropertySourceAfterRandom(factory.createPropertySource(null, new EncodedResource(resource, (String) null)));
                    logger.info("Successful parsing of Common-Configuration-Properties-file [" + resource.getFilename() + "].");
                }
            }
        }
    }

    /**
     * <p>Title: doParse</p>
     * <p>Description: 属性文件解析</p>
     * @param factory
     * @param resourcePropertiesFile
     * @throws IOException
     */
    private void doParse(PropertySourceFactory factory, String resourcePropertiesFile) throws IOException {
        // Without a prefix the relative name resolves against the classpath.
        Resource resource = pathMatchingResourcePatternResolver.getResource(resourcePropertiesFile);
        // No encoding is given, so each factory reads with its own default.
        String encoding = null;
        if (resource.exists() && resource.isReadable()) {
            addPropertySourceAfterRandom(factory.createPropertySource(null, new EncodedResource(resource, encoding)));
            logger.info("Successful parsing of Differential-Configuration-Properties-file [" + resourcePropertiesFile + "].");
        }

        // The external copy is added after the classpath one, so for the same name conf wins, e.g.
        // conf/server/server-dev.yml over the jar's server/server-dev.yml.
        if (fileSystemResourceLoader != null) {
            resource = fileSystemResourceLoader.getResource(resourcePropertiesFile);
            if (resource.exists() && resource.isReadable()) {
                addPropertySourceAfterRandom(factory.createPropertySource(null, new EncodedResource(resource, encoding)));
                logger.info("Successful parsing of External-Differential-Configuration-Properties file [" + resourcePropertiesFile + "].");
            }
        }
    }

    /**
     * 获取外部文件资源加载器
     *
     * @param applicationHome
     * @return
     * @throws IOException
     */
    private FileSystemResourceLoader createFileSystemResourceLoader(ApplicationHome applicationHome) throws IOException {
        File jarFile = applicationHome.getSource();
        // Only a run from a jar file yields an external loader; a class directory or an unknown
        // source gives null.
        if (jarFile != null && jarFile.exists() && jarFile.isFile()) {
            File relativeDir = null;
            // The jar must sit in a directory named lib, so /opt/app/lib/x.jar gives
            // /opt/app/conf, and that directory is used only if it exists.
            if (applicationHome.getDir().getName().equals("lib")) {
                relativeDir = new File(applicationHome.getDir().getParentFile(), OUTER_CONFIG_DIR_NAME);
            }
            if (relativeDir != null && relativeDir.isDirectory()) {
                return new FileSystemResourceLoader(relativeDir.getCanonicalPath());
            }
            return null;
        }
        return null;
    }

    /**
     * <p>Title: addPropertySourceAfterRandom</p>
     * <p>Description: 将属性源添加到random属性源之后</p>
     * @param propertySource
     */
    private void addPropertySourceAfterRandom(PropertySource<?> propertySource) {
        // addAfter throws when no source named random is present, and it first removes any source
        // with the same name, so re-adding a name replaces and moves it.
        environment.getPropertySources().addAfter("random", propertySource);
    }
}
