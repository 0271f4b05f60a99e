/*
 * Holds a fixed index and count with a changeable weight and intensity, and checks only intensity.
 */
package app.guide;

/**
 * Simple stat object.
 */
public class StatValue {
    public final int index;
    public final int count;
    public double weight;
    public double intensity;

    public StatValue(final int index, final int count, final double intensity, final double weight) {
        this.index = index;
        this.count = count;

        // Only negative intensity is rejected; zero is accepted.
        if (intensity < 0) {
            throw new IllegalStateException("Intensity must be over zero!");
        }

        this.weight = weight;
        this.intensity = intensity;
    }
}
