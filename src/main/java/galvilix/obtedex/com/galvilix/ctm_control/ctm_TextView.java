/*
 * TextView subclass whose three constructors all route to init, which loads OpenSans-Regular.ttf
 * from the app assets and passes it to setFontType.
 */
package galvilix.obtedex.com.galvilix.ctm_control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ctm_TextView extends TextView {

    public ctm_TextView(Context context) {
        super(context);
        init(null, 0);
    }

    public ctm_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ctm_TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The asset is read again for every instance; if the file is missing, createFromAsset
        // throws and construction fails.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        setFontType(font);
    }

    private void setFontType(Typeface font) {
    }
}
