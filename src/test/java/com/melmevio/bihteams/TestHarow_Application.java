package com.melmevio.bihteams;

/**
 * The host's part (Robolectric creates this in place of the manifest's application, for tests and the start
 * runner alike): a phone sets the native library folder at install; Robolectric leaves it null and SoLoader,
 * which Fresco starts, then fails.
 */
public class TestHarow_Application extends Harow_Application {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
