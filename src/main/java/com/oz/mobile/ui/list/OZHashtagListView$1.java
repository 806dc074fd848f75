/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.oz.mobile.ui.list;

class OZHashtagListView$1 {
}
