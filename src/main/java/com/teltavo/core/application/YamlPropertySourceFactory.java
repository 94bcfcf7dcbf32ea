/*
 * Adapts Spring Boot's YAML loader to the PropertySourceFactory interface, so YAML files can be
 * registered the same way as .properties files.
 */
package com.teltavo.core.application;

import com.teltavo.utils.CauseUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;
import org.springframework.lang.Nullable;

/**
 * <p>Title: YamlPropertySourceFactory</p>
 * <p>Description: 处理yaml文件解析</p>
 */
public class YamlPropertySourceFactory implements PropertySourceFactory {

    private YamlPropertySourceLoader yamlPropertySourceLoader = new YamlPropertySourceLoader();

    /**
     * <p>Title: createPropertySource</p>
     * <p>Description: 加载yml文件</p>
     * @param name
     * @param resource
     * @return
     * @throws IOException
     */
    @Override
    public PropertySource<?> createPropertySource(@Nullable String name, EncodedResource resource) throws IOException {
        try {
            // The source is named after the file name, so the name argument is used only for an
            // empty file.
            List<PropertySource<?>> propertySourceList = yamlPropertySourceLoader.load(resource.getResource().getFilename(), resource.getResource());
            // An empty YAML file yields no documents, so an empty source is returned and callers
            // always get a non-null source.
            if (propertySourceList.isEmpty()) {
                /** 未传入名称时以资源描述命名空属性源 */
                String sourceName = name != null ? name : resource.getResource().getDescription();
                return new PropertySource<Object>(sourceName) {
                    @Override
                    public Object getProperty(String name) {
                        return null;
                    }
                };
            }
            // For a file with several documents only the first is used.
            return propertySourceList.get(0);
        } catch (Throwable e) {
            Throwable t = CauseUtils.getRootThrowable(e);
            // A missing file surfaces as FileNotFoundException even when wrapped, so callers can
            // tell it apart; every other failure becomes IllegalArgumentException.
            if (t instanceof FileNotFoundException) {
                throw (FileNotFoundException) t;
            }
            throw new IllegalArgumentException(e);
        }
    }

}
