/*
 * Mutable holder for two ints, set through the constructor or directly.
 */
package app.drill;

public final class IntPair {
    public int first, second;
	
	public IntPair(int one, int two) {
        first = one;
        second = two;
    }
	public IntPair() { }	
}
