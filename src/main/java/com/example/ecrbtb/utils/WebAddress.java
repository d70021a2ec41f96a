/*
 * Parses an absolute http or https address into a lowercase scheme and host, an optional port and
 * a path, and prints it back in that normalized form.
 */
package com.example.ecrbtb.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析完整网址 scheme://host[:port][/path]；没有 scheme 的相对地址抛出 IllegalArgumentException
 */
public class WebAddress {

    private static final Pattern ADDRESS = Pattern.compile("^(https?)://([^/:?#]+)(?::(\\d+))?(.*)$",
            Pattern.CASE_INSENSITIVE);

    private final String scheme;
    private final String host;
    private final int port;
    private final String path;

    public WebAddress(String address) {
        if (address == null) {
            throw new IllegalArgumentException("address is null");
        }
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("not a full web address: " + address);
        }
        scheme = m.group(1).toLowerCase(Locale.ROOT);
        host = m.group(2).toLowerCase(Locale.ROOT);
        // A port too long for an int makes the constructor throw NumberFormatException.
        port = m.group(3) != null ? Integer.parseInt(m.group(3)) : -1;
        String rest = m.group(4);
        path = rest.isEmpty() ? "/" : (rest.startsWith("/") ? rest : "/" + rest);
    }

    /**
     * 主机名，如 m.shop.example
     */
    public String getDomain() {
        return host;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + (port > 0 ? ":" + port : "") + path;
    }
}
