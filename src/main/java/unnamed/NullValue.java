/*
 * Object standing for null: it equals null or itself and prints as "null".
 */
package unnamed;

final class NullValue
{
    private NullValue(final byte b) {
        super();
    }
    
    public final boolean equals(final Object o) {
        return o == null || o == this;
    }
    
    public final String toString() {
        return "null";
    }
    
    NullValue() {
        this((byte)0);
    }
}
