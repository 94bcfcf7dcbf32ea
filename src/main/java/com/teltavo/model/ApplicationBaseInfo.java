package com.teltavo.model;

/**
 * <p>Title: ApplicationBaseInfo</p>
 * <p>Description: 应用名称与版本, 取自主类所在jar的清单(Implementation-Title, Implementation-Version)</p>
 */
public class ApplicationBaseInfo {

    private String applicationName;
    private String applicationVersion;

    /**
     * Both stay null when the class is null or its package has no manifest entries, as when run
     * from a class directory.
     */
    public ApplicationBaseInfo(Class<?> mainApplicationClass) {
        Package p = mainApplicationClass == null ? null : mainApplicationClass.getPackage();
        if (p != null) {
            applicationName = p.getImplementationTitle();
            applicationVersion = p.getImplementationVersion();
        }
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }
}
