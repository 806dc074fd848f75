/*
 * Stand-in for the composer library's ComposerItem (outside code, not served): the type of the
 * entries in the composer's item list.
 */
package com.renriro.composer.items;

public interface ComposerItem {
}
