/*
 * Stand-in for the Rollout SDK's namespace matcher (missing from the bundled copy): a name belongs
 * to a namespace when it is "namespace.rest"; the empty namespace holds names without a dot.
 */
package io.rollout.utils;

public class StringMatcher {
    public boolean matches(String namespace, String name) {
        if (name == null) {
            return false;
        }
        if (namespace.isEmpty()) {
            return name.indexOf('.') < 0;
        }
        return name.startsWith(namespace + ".");
    }
}
