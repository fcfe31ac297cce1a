/*
 * Picks the locale the app should show, limited to the languages allowed for the running build
 * variant. A lazily created singleton looks up the variant once through Package.getPackage.
 * getLocale reads the locale of the stored context's configuration and keeps it only if its
 * display language, rendered in sEnLocale, is in that variant's set; otherwise it returns
 * sDefaultLocale. getInstance must run before getLocale, and each call replaces the stored
 * context. The static isXxLocale helpers use the same display-name comparison.
 */
package com.obvebex.flowhome.support;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Locale;

public class LocaleHelper {
    public static final Locale sEnLocale = new Locale("en_EN");
    public static final String DE = "German";
    public static final String FR = "French";
    public static final String ES = "Spanish";
    public static final String NL = "Dutch";

    @SuppressWarnings("deprecation")
    private static final Locale sDefaultLocale = sEnLocale;

    private final Package mPackage;
    /**
     * Entries are display-language names such as "Dutch", not language codes, because getLocale
     * compares them with getDisplayLanguage output.
     */
    private HashSet<String> mDeltaLangs;
    private HashSet<String> mGreenLangs;
    private volatile Context mContext;

    private LocaleHelper(Package targetPackage) {
        mPackage = targetPackage;
        mDeltaLangs = new HashSet<>();
        mDeltaLangs.add(NL);
        mGreenLangs = new HashSet<>();
        mGreenLangs.add(DE);
        mGreenLangs.add(ES);
        mGreenLangs.add(FR);
        mGreenLangs.add(NL);
    }

    // singleton

    public static LocaleHelper sInstance = null;
    private static Object sLock = new Object();

    /**
     * The variant lookup, and so the NameNotFoundException for an unknown package name, happens
     * only while no instance exists yet. Later calls skip it and only swap the context.
     */
    public static LocaleHelper getInstance(Context context) throws PackageManager.NameNotFoundException {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new LocaleHelper(Package.getPackage(context));
                }
            }
        }
        // Runs on every call, so getLocale reads the configuration of the most recent caller's
        // context.
        sInstance.setContext(context);
        return sInstance;
    }

    // public

    public Locale getLocale() {
        Locale currentLocale = mContext.getResources().getConfiguration().locale;
        HashSet<String> langs = null;
        switch (mPackage) {
            case GREEN:
                langs = mGreenLangs;
                break;
            case DELTA:
                langs = mDeltaLangs;
                break;
            default:
                break;
        }

        // Example: on DELTA only "Dutch" is allowed, so a configuration locale whose display name
        // in sEnLocale is "French" is replaced by sDefaultLocale. On GREEN the same locale is
        // returned unchanged.
        if (!langs.contains(currentLocale.getDisplayLanguage(sEnLocale)))
            currentLocale = sDefaultLocale;
        return currentLocale;
    }

    // private

    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * Matching is by language name only, so every country variant of the language gives true.
     */
    public static boolean isDeLocale(Locale locale){
        return locale.getDisplayLanguage(sEnLocale).equals(DE);
    }

    public static boolean isFrLocale(Locale locale){
        return locale.getDisplayLanguage(sEnLocale).equals(FR);
    }

    public static boolean isEsLocale(Locale locale){
        return locale.getDisplayLanguage(sEnLocale).equals(ES);
    }

    public static boolean isNlLocale(Locale locale){
        return locale.getDisplayLanguage(sEnLocale).equals(NL);
    }

}
