/*
 * Stand-in, not the original: written from the palette's calls only (see README, stubs/).
 */
package oracle.eclipse.tools.common.util;

/**
 * Two values kept together.
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
