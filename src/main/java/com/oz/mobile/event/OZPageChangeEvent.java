/*
 * Carries a new page index in a package-private field that has no setter.
 */
package com.oz.mobile.event;

public class OZPageChangeEvent {

    int newPage;

    public OZPageChangeEvent(int newPage) {
        this.newPage = newPage;
    }

    public int getNewPage() {
        return newPage;
    }

}
