/*
 * Holds a long value and a striked flag, both set by the constructor.
 */
package world.easysolution.schoolfrac.operations;

public class TagLong {
    long value = 0;
    boolean striked = false;

    public TagLong(long value, boolean striked) {
        this.value = value;
        this.striked = striked;
    }
}
