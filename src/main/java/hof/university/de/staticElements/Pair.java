package hof.university.de.staticElements;

import java.io.Serializable;

/**
 * Two values that belong together, e.g. a resource and its amount.
 */
public class Pair<K, V> implements Serializable {
    /**
     * Both parts are final, so a Pair never changes. It serializes only if K and V are
     * serializable too.
     */
    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
