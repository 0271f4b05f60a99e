/*
 * Pairs a view with a shape type and a padding value, and derives a radius and an on-screen
 * bounding rectangle from the view's current size and location.
 */
package app.guide.view;

import android.graphics.RectF;
import android.view.View;

import com.android.sdk.guide.view.library.ShapeType;

public class GuideHighlight {
    public View view;
    public int padding;
    public ShapeType shapeType;


    /**
     * Padding is not set here and stays 0 until setPadding is called.
     */
    public GuideHighlight(View view,ShapeType shapeType) {
        this.view = view;
        this.shapeType = shapeType;
    }

    public View getView() {
        return view;
    }

    public int getRadius() {
        // Half of the larger side, rounded down: a 121×40 view gives max(60, 20) = 60, and a null
        // view gives 0.
        return view != null ? Math.max(view.getWidth() / 2, view.getHeight() / 2) : 0;
    }

    public RectF getScreenBounds() {
        final RectF position = new RectF();

        // A null view leaves all four edges of the returned rectangle at 0.
        if (view != null) {
            final int[] contentViewLocation = new int[2];
            view.getLocationOnScreen(contentViewLocation);
            position.left = contentViewLocation[0];
            position.top = contentViewLocation[1];
            position.right = contentViewLocation[0] + view.getWidth();
            position.bottom = contentViewLocation[1] + view.getHeight();
        }
        return position;
    }
    public int getPadding(){
        return padding;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
