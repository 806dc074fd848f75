package io.rollout.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PackageUtils {
    /**
     * Returns whether parentPackage is the direct parent of packageName.
     * <p>
     * e.g. isParentPackage("com.test", "com.test.foo") returns true
     *
     * @return boolean representing the result
     */
    public static boolean isParentPackage(String parentPackage, String packageName) {
        // A null package name has no parent.
        if (packageName == null) {
            return false;
        } else {
            // The name is split on literal dots. A single-segment name only counts as a child of
            // the empty package.
            List<String> packageArr = new ArrayList<>(Arrays.asList(packageName.split("\\.")));

            if (packageArr.size() == 1) {
                if (parentPackage.equals("")) {
                    return true;
                } else {
                    return false;
                }
            }

            // The last segment is dropped, and the rejoined remainder must equal parentPackage
            // exactly, so grandparents do not match.
            packageArr.remove(packageArr.size() - 1);

            return TextUtils.join(".", packageArr).equals(parentPackage) ? true : false;
        }
    }
}
