/*
 * Applies one bundled typeface to the text views in a view tree. The constructor loads the font
 * into a static field shared by all instances, replacing it each time, then walks the tree
 * depth-first from the given view.
 */
package taldetra.com.senserasolarwizard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class FontChanger {
    private static Typeface typeface;

    public FontChanger(Context context, View v, Resources res) {
        typeface=Typeface.createFromAsset(res.getAssets(),"fonts/Sansation_Regular.ttf");

        changeViewFonts(context, v);

    }


    /**
     * Recurses into each child of a ViewGroup. Each call catches and prints its own exception, so
     * a failing child does not stop its siblings.
     */
    private static void changeViewFonts(Context context, View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View v = viewGroup.getChildAt(i);
                    changeViewFonts(context, v);
                }
            } else if (view instanceof TextView || view instanceof Spinner) {
                TextView tv = (TextView) view;
                tv.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
