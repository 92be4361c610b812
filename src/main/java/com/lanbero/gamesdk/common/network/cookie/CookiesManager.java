/*
 * In-memory CookieJar keyed by host name, so cookies last only as long as the process. On save,
 * stored cookies that share a name with any new cookie are dropped, and the new ones are appended.
 * On load, only unexpired cookies that match the request URL are returned.
 */
package com.lanbero.gamesdk.common.network.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 内存中的Cookie，按主机保存
 */
public class CookiesManager implements CookieJar {
    private final Map<String, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = new ArrayList<>();
        List<Cookie> old = cookieStore.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                boolean replaced = false;
                // No early exit: replaced becomes true if any new cookie shares the name. Example:
                // stored a=1,b=2 and new a=3 leave b=2,a=3.
                for (Cookie newCookie : cookies) {
                    replaced |= newCookie.name().equals(cookie.name());
                }
                if (!replaced) {
                    list.add(cookie);
                }
            }
        }
        // New cookies are stored even if already expired; loadForRequest filters them out, but
        // they stay in the store.
        list.addAll(cookies);
        cookieStore.put(url.host(), list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        List<Cookie> cookies = cookieStore.get(url.host());
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // Expiry is checked against the current time for each cookie, and matches also
                // tests domain, path and secure flag against the URL.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    list.add(cookie);
                }
            }
        }
        return list;
    }
}
