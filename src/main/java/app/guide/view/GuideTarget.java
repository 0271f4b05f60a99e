/*
 * Holds a view with an x/y position, optional offsets and RelativeLayout parameters, storing each
 * one as given in a public field.
 */
package app.guide.view;

import android.view.View;
import android.widget.RelativeLayout;

public class GuideTarget{
    public View view;
    /**
     * Integer.MAX_VALUE is only the field default, because both constructors overwrite it.
     */
    public int positionX = Integer.MAX_VALUE;
    public int positionY = Integer.MAX_VALUE;
    public int[] offsets;
    public RelativeLayout.LayoutParams layoutParams;

    public GuideTarget(View view, int positionX, int positionY, RelativeLayout.LayoutParams layoutParams) {
        // Offsets stay null when this shorter constructor is used.
        this(view, positionX, positionY,null, layoutParams);
    }

    public GuideTarget(View view, int positionX, int positionY, int[] offsets, RelativeLayout.LayoutParams layoutParams) {
        this.view = view;
        this.positionX = positionX;
        this.positionY = positionY;
        this.offsets = offsets;
        this.layoutParams = layoutParams;
    }
}
