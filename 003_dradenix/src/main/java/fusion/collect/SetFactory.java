/*
 * Builds concurrent sets by configuring a map factory with this factory's settings and viewing its
 * concurrent map as a set, so elements live as that map's keys.
 */
package fusion.collect;

import java.util.Set;

public class SetFactory extends AbstractFactory {

    public <E> Set<E> makeConcurrentSet() {
        return makeConcurrentSet(16, 0.75f);
    }

    public <E> Set<E> makeConcurrentSet(int initialCapacity, float loadFactor) {
        MapFactory mapFactory = Maps.factory();
        // The value reference setting becomes the map's key setting because set elements are
        // stored as keys.
        mapFactory.setKeyRefType(getValRefType());
        mapFactory.setLoadFactor(loadFactor);
        mapFactory.setInitialCapacity(initialCapacity);
        return Sets.newSetFromMap(mapFactory.makeConcurrentMap());
    }

    @Override
    public SetFactory weak() {
        return (SetFactory) super.weak();
    }
}
