package app.keyboard.ui;

import java.util.List;
import java.util.Objects;

/**
 * Represents a list of Unicode code points.
 *
 * Code points are integers representing characters in the Unicode standard.
 */
public final class CodePointList {

    /**
     * The list of code points encapsulated in this object.
     */
    public final List<Integer> codePoints;

    /**
     * Creates an instance with the given list of code points.
     *
     * @param codePoints The list of code points to be stored in this object.
     */
    public CodePointList(List<Integer> codePoints) {
        // The list is kept by reference, so changes made through the caller's list also change
        // equality and the hash code.
        this.codePoints = codePoints;
    }

    /**
     * Compares this object with another object for equality.
     *
     * @param other The object to compare with this object.
     * @return `true` if the objects are the same instance or have the same list of code points,
     * `false` otherwise.
     */
    @Override
    public boolean equals(Object other) {
        // Equality compares list contents; two instances holding null lists are equal.
        return this == other || (other instanceof CodePointList) && Objects.equals(this.codePoints, ((CodePointList) other).codePoints);
    }

    /**
     * Returns an integer hash code for this object.
     *
     * The `hashCode` is calculated using the hash code of the list of code points.
     *
     * @return The hash code value for this object based on the list of code points.
     */
    @Override
    public int hashCode() {
        List<Integer> list = this.codePoints;
        // A null list hashes to 0, consistent with equals.
        return list != null ? list.hashCode() : 0;
    }

    /**
     * Returns a string representation of this object, showing the list of code points it holds.
     *
     * @return A string representation of the object, showing the list of code points.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AppFonts(codePoints=");
        sb.append(this.codePoints).append(")");
        return sb.toString();
    }
}
