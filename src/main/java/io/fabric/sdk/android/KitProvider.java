/*
 * Supplies a collection of kits; implementations decide which kits it holds.
 */
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitProvider {
    Collection<? extends Kit> getKits();
}
