/*
 * Immutable wrapper carrying one boolean value, fixed at construction.
 */
package ads;

public final class FlagHolder {

    public final boolean value;

    public FlagHolder(boolean flag) {
        this.value = flag;
    }
}
