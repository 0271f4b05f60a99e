/*
 * Changeable settings holder for a radar chart: grid levels, center, text size, maximum radius,
 * labels and values, plus an animation flag. Every field is public and also reachable through
 * plain getters and setters.
 */
package app.guide.radar;

public class RadarData {

    public int gridLevels;
    public int centerX;
    public int centerY;
    public int textSize;
    public int maxRadius;
    /**
     * Labels and values are separate arrays, and nothing here keeps their lengths equal.
     */
    public String[] labels;
    /**
     * Boxed Doubles, so entries may be null; setValues and getValues pass the array reference
     * through unchanged.
     */
    public Double[] values;
    public boolean animated = false;  //动画

    public int getGridLevels() {
        return gridLevels;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getTextSize() {
        return textSize;
    }

    public String[] getLabels() {
        return labels;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public Double[] getValues() {
        return values;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setGridLevels(int gridLevels) {
        this.gridLevels = gridLevels;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setValues(Double[] values) {
        this.values = values;
    }
}
