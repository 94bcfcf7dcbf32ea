/*
 * Opens a URL in the system browser through java.awt.Desktop. When Desktop is unsupported or
 * browsing throws, it falls back to a rundll32 command run by ProcessUtils, and that command only
 * works on Windows.
 */
package com.teltavo.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * 用浏览器打开网址, 如果浏览器打开失败, 使用rundll32创建进程打开
 */
public interface BrowseUtils {
    static void browse(String url) {
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop desktop = Desktop.getDesktop();
                // If BROWSE is unsupported, rundll32 opens the url instead.
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    // URI.create throws IllegalArgumentException on bad URI syntax, and the catch
                    // below turns that into the rundll32 fallback.
                    URI uri = URI.create(url);
                    desktop.browse(uri);
                } else {
                    ProcessUtils.execute("rundll32 url.dll,FileProtocolHandler " + url);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ProcessUtils.execute("rundll32 url.dll,FileProtocolHandler " + url);
            }
        } else {
            ProcessUtils.execute("rundll32 url.dll,FileProtocolHandler " + url);
        }
    }
}
