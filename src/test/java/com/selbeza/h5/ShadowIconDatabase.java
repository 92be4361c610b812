/*
 * Replaces WebIconDatabase.getInstance with a single static IconDatabase, so the code under test
 * and the test read the same object. Only removeAllIcons has an effect, and nothing shown resets
 * the flag it sets.
 */
package com.selbeza.h5;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's WebView icon database, which Robolectric has no WebView provider for.
 * It records whether the icons were removed.
 */
@Implements(WebIconDatabase.class)
public class ShadowIconDatabase {
    public static final IconDatabase database = new IconDatabase();

    @Implementation
    protected static WebIconDatabase getInstance() {
        return database;
    }

    public static class IconDatabase extends WebIconDatabase {
        /**
         * Set by removeAllIcons and never cleared here, so a true value may come from any earlier
         * call in the same class loader.
         */
        public boolean removed;

        /**
         * Like the overrides below, this has an empty body, so calls on the shared instance
         * succeed and do nothing.
         */
        @Override
        public void open(String path) {
        }

        @Override
        public void close() {
        }

        @Override
        public void removeAllIcons() {
            removed = true;
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    }
}
