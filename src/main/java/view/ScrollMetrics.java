/*
 * Plain mutable holder pairing an int position with a float offset.
 */
package view;

public final class ScrollMetrics {
    public float offset;
    public int position;
}
