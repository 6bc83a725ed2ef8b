/*
 * Subclasses GlassButton only to supply its layout, returning view_glass_button from getLayout.
 * The three constructors pass straight to the matching superclass ones, so the button can be made
 * in code or inflated from XML, with or without a default style attribute.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.welravel.skykids.R;

/**
 * The glass button that shows a persona's buddy in the persona picker and the profile set-up; it
 * looks selected when its persona is the chosen one.
 */
public class PersonaGlassButton extends GlassButton {

    public PersonaGlassButton(Context context) {
        super(context);
    }

    public PersonaGlassButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonaGlassButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_glass_button;
    }
}
