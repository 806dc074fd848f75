/*
 * Stand-in for the composer library's PlaceholderItem (outside code, not served): the item that
 * the animation listeners add to the end of the list and remove again.
 */
package com.renriro.composer.items.placeholder;

import com.renriro.composer.items.ComposerItem;

public class PlaceholderItem implements ComposerItem {
}
