package exclusive;

import java.util.Comparator;

import protocol.CommandComp;

/**
 * Orders queued commands by their position in the queue panel.
 */
public final class PositionComparator implements Comparator {
    public final int compare(Object a, Object b) {
        // Both arguments must be CommandComp; anything else throws ClassCastException.
        return Double.compare(((CommandComp)a).getPosition(), ((CommandComp)b).getPosition());
    }
}
