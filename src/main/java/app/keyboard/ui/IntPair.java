package app.keyboard.ui;

/**
 * A simple immutable tuple of two integers.
 */
public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
