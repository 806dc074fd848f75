/*
 * Provides a single-line text field with a fixed condensed font and colours that switch between
 * white and black as focus changes. Every constructor runs init, which sets the colours, font,
 * line count and focus listener. setTypeface is overridden, so no caller can change the font.
 */
package com.oz.mobile.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oz.eon.footballtv.R;

public class OZEditText extends EditText{

	public OZEditText(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}

	public OZEditText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	}

	public OZEditText(Context context) {
	    super(context);
	    init();
	}
	
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
      super.setText(text, type);
      // Moves the cursor to the end of the stored text after every setText.
      setSelection(length());
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
    	// Ignores both arguments and reloads the regular condensed font from assets on every call,
    	// including the call made from init.
    	super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_regular_condensed)));
    }
	
	private void init() {  
		setTextColor(getResources().getColor(R.color.edittext_white_text));
		setHintTextColor(getResources().getColor(R.color.edittext_white_hint_text));
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_regular_condensed)));
		setLines(1);
		// The focus listener sets text and hint to black while focused and to white otherwise.
		// After the first focus change, these replace the colours set just above.
		setOnFocusChangeListener(new OZFocusListener(this));
	}
	
	class OZFocusListener implements OnFocusChangeListener {
		
		final OZEditText owner;
		
		public OZFocusListener(OZEditText owner) {
			this.owner = owner;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			OZEditText editText = (OZEditText) v;
			if(hasFocus) {
				editText.setHintTextColor(owner.getResources().getColor(R.color.text_black));
				editText.setTextColor(owner.getResources().getColor(R.color.text_black));
			} else {
				editText.setHintTextColor(owner.getResources().getColor(R.color.white));
				editText.setTextColor(owner.getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Deliver the back key to the view itself before the IME consumes it
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dispatchKeyEvent(event);
			// Returning false leaves the event unconsumed, so the IME still receives the back key
			// after this view has seen it.
			return false;
		}
		return super.onKeyPreIme(keyCode, event);
	}

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
