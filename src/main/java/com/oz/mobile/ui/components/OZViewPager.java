/*
 * Lets a ViewPager page only in portrait and only while paging is enabled, and on the last page
 * leaves touches on a chosen child view to that child. Both touch handlers consult allowPaging and
 * horizontalScrolling, whose state is set through the public setters.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OZViewPager extends ViewPager
{
	private int childId;
	private boolean pagingDisabled;
	private boolean clickEnabled = true;
	
	public OZViewPager(Context context)
	{
	    super(context);
	}
	
	public OZViewPager(Context context, AttributeSet attrs)
	{
	  super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    // Returning false leaves the event unconsumed, and the ViewPager only sees it when both
	    // checks pass.
	    return this.allowPaging() && this.horizontalScrolling(event) && super.onTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// With clicks off, intercepting each ACTION_DOWN keeps children from ever starting a
		// click.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !clickEnabled) {
			return true;
		}
	    return this.allowPaging() && this.horizontalScrolling(event) && super.onInterceptTouchEvent(event);
	}
	
	public void setPagingDisabled(boolean pagingDisabled)
	{
	  this.pagingDisabled = pagingDisabled;
	}
	
	private boolean allowPaging()
	{
	  return !this.pagingDisabled && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	// On the last page, touches inside the child view are not treated as paging
	private boolean horizontalScrolling(MotionEvent event) {
	  // A childId of 0 means none is set; with 5 pages this check only runs when the current item
	  // is 4.
	  if(childId > 0 && getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1)
	  {
	    View view = findViewById(childId);
	    if(view != null)
	    {
	      Rect rect = new Rect();
	      view.getHitRect(rect);
	      int x = (int) event.getX();
	      int y = (int) event.getY();
	      if(rect.contains(x, y))
	      {
	          return false;
	      }
	    }
	  }
	  return true;
	}
	
	public void setChildId(int id)
	{
	  this.childId = id;
	}
	
	public void enableClickEvents(boolean allowsClickEvents)
	{
		this.clickEnabled = allowsClickEvents;
	}
	
}
