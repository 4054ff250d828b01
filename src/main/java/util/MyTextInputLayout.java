/*
 * Extends TextInputLayout so that turning the error display off also hides the layout's second
 * child view, if there is one, after the superclass has updated its error state. Turning errors on
 * returns early and leaves every child's visibility as it was.
 */
package util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public class MyTextInputLayout extends TextInputLayout {
    public MyTextInputLayout(Context context) {
        super(context);
    }

    public MyTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        if (enabled) {
            return;
        }
        if (getChildCount() > 1) {
            View hint = getChildAt(1);
            if (hint != null) {
                hint.setVisibility(View.GONE);
            }
        }
    }
}
