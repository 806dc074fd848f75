/*
 * Abstract base for parcelable social items such as Post, requiring the id, channel, links, meta,
 * user info and a toolbar title.
 */
package com.oz.api.data;

import android.os.Parcelable;

public abstract class OZSocialObject extends OZObject2 implements Parcelable
{

    public abstract Channel getChannel();

    public abstract String getId();

    public abstract Links getLinks();

    public abstract Meta getMeta();

    public abstract String getToolbarTitle();

    public abstract UserInfo getUserInfo();

}
