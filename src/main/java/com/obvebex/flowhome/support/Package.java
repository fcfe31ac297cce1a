/*
 * Maps each build variant to its application package name. getPackage compares the context's
 * package name with each constant in declaration order and throws NameNotFoundException when none
 * matches.
 */
package com.obvebex.flowhome.support;

import android.content.Context;
import android.content.pm.PackageManager;

public enum Package {
    GREEN("com.obvebex.flowhome"),
    DELTA("com.obvebex.flowhome.delta");

    private final String mName;

    Package(String name) {
        mName = name;
    }

    public static Package getPackage(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        for(Package appPackage : Package.values()) {
            if(appPackage.mName.equals(packageName))
                return appPackage;
        }
        throw new PackageManager.NameNotFoundException("package name not found");
    }
}
