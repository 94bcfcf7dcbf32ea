/*
 * Resolves configuration paths against an optional base directory, the external conf directory.
 * getRelativeFile simply joins the base and a relative path. getResourceByPath, reached through
 * the inherited getResource for plain paths, first tries the path as given and only then under the
 * base.
 */
package com.teltavo.core.application;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ResourceUtils;

/**
 * <p>Title: FileSystemResourceLoader</p>
 * <p>Description: 文件系统资源加载器</p>
 */
public class FileSystemResourceLoader extends DefaultResourceLoader {

    /**
     * Base directory without a trailing separator; stays null when the constructor gets null or an
     * empty string, and then paths are used unchanged.
     */
    private String relativePath;

    /**
     * <p>Title: 构造器</p>
     * <p>Description: </p>
     * @param relativePath 基础路径
     */
    public FileSystemResourceLoader(String relativePath) {
        if (!ObjectUtils.isEmpty(relativePath)) {
            // Strips a single trailing separator, e.g. /opt/app/conf/ becomes /opt/app/conf, so
            // the joins below add exactly one slash.
            if (relativePath.endsWith(File.separator) || relativePath.endsWith("\\") || relativePath.endsWith("/")) {
                relativePath = relativePath.substring(0, relativePath.length() - 1);
            }
            this.relativePath = relativePath;
        }
    }

    /**
     * <p>Title: 构造器</p>
     * <p>Description: </p>
     */
    public FileSystemResourceLoader() {

    }

    /**
     * <p>Title: getRelativeFile</p>
     * <p>Description: 获取基础路径下的相对文件</p>
     * @param path 相对路径
     * @return
     * @throws FileNotFoundException
     * @throws MalformedURLException
     */
    public File getRelativeFile(String path) throws FileNotFoundException, MalformedURLException {
        if (!ObjectUtils.isEmpty(relativePath)) {
            /** 如果存在基础路径，则处理file:标识 */
            path = relativePath + "/" + path;
            // The prefix was just added, so this branch is taken only when the base itself starts
            // with file:.
            if (path.startsWith("file:")) {
                return ResourceUtils.getFile(new URL(path));
            }
            return new File(path);
        } else {
            /** 如果基础路径不存在，则直接使用传入路径 */
            return new File(path);
        }
    }

    @Override
    protected Resource getResourceByPath(String path) {
        // A path that exists as given, whether absolute or relative to the working directory, wins
        // over the same path under the base.
        File file = new File(path);
        if (file.exists()) {
            return new FileSystemResource(file);
        } else {
            if (!ObjectUtils.isEmpty(relativePath)) {
                // A leading slash is dropped so that /spring/a.yml and spring/a.yml both map to
                // <base>/spring/a.yml.
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                path = relativePath + "/" + path;
            }
            if (path.startsWith("file:")) {
                Resource resource = getResource(path);
                if (resource.exists()) {
                    return resource;
                }
            }
            // Returned even when the file is missing; callers check exists().
            return new FileSystemResource(path);
        }
    }

}
