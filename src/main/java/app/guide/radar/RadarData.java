/*
 * Changeable settings holder for a radar chart: sides, the border, label and area colours, text
 * size, labels and values, plus whether the values are shown. Every field is public and also
 * reachable through plain getters and setters.
 */
package app.guide.radar;

public class RadarData {

    public int sides;
    public int borderColor;
    public int labelColor;
    public int textSize;
    public int areaColor;
    /**
     * Labels and values are separate arrays, and nothing here keeps their lengths equal.
     */
    public String[] labels;
    /**
     * Boxed Doubles, so entries may be null; setValues and getValues pass the array reference
     * through unchanged.
     */
    public Double[] values;
    public boolean showValues = false;  //展示数值

    public int getSides() {
        return sides;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String[] getLabels() {
        return labels;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public Double[] getValues() {
        return values;
    }

    public boolean isShowValues() {
        return showValues;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setValues(Double[] values) {
        this.values = values;
    }
}
