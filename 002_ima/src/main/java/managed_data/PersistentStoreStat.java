/*
 * Keeps access statistics for each persistent store. get returns one shared instance per store
 * from a synchronized static map. countResourceAccess counts accesses per document id in an LFU
 * cache bounded to 128 ids. toXml reports the store's read and write counts; for XMLDB stores it
 * also reports query cache hits and misses and the per-id frequencies.
 */
package managed_data;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class PersistentStoreStat {
    private final Persistent_store ps;
    /**
     * Entries are created on first request and never removed here.
     */
    private static Map<Persistent_store, PersistentStoreStat> stats =
            Collections.synchronizedMap(new HashMap<Persistent_store, PersistentStoreStat>());
    private SimpleLfuCache<String, Integer> resources;

    private PersistentStoreStat(final Persistent_store ps) {
        this.ps = ps;
        resources = new SimpleLfuCache<String, Integer>(128);
    }

    public static PersistentStoreStat get(final Persistent_store ps) {
        PersistentStoreStat ret;
        // Locking the map makes the check and the insert one step, so concurrent callers for the
        // same store get the same instance.
        synchronized (stats) {
            if ((ret = stats.get(ps)) == null) {
                stats.put(ps, ret = new PersistentStoreStat(ps));
            }
        }
        return ret;
    }

    /**
     * Because get already raises the LFU frequency and put keeps the old one, the eviction
     * frequency trails the count by one. On the first access the count is 1 and the frequency 0;
     * on the second the count is 2 and the frequency 1.
     */
    public void countResourceAccess(String id) {
        synchronized (this.resources) {
            Integer cnt = resources.get(id);
            if (cnt == null) {
                resources.put(id, 1);
            } else {
                resources.put(id, ++cnt);
            }
        }
    }

    public String toXml() {
        StringBuffer b = new StringBuffer();
        b.append("<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>");
        b.append("<storeStat>");
            b.append("<readCount>");
                b.append(this.ps.getReadAccessCount());
            b.append("</readCount>");
            b.append("<writeCount>");
                b.append(this.ps.getWriteAccessCount());
            b.append("</writeCount>");
            if (this.ps instanceof XMLDB_persistent_store) {
                XMLDB_xquery_service qs = ((XMLDB_persistent_store) ps).getXQueryService();
                b.append("<queryCacheHits>").append(qs.getQueryCacheHits()).append("</queryCacheHits>");
                b.append("<queryCacheMisses>").append(qs.getQueryCacheMisses()).append("</queryCacheMisses>");
                b.append("<resources>");
                synchronized (this.resources) {
                    for (String id : resources.keySet()) {
                        // Reading each value through get also raises that entry's frequency and
                        // use time.
                        int freq = resources.get(id);
                        b.append("<r ")
                        .append(" documentId=\"").append(escapeXml(id)).append("\"")
                        .append(" ")
                        .append("freq=\"").append(freq).append("\"")
                        .append("/>");
                    }
                }
                b.append("</resources>");
            }
        b.append("</storeStat>");
        return b.toString();
    }

    // Escapes characters that would break an XML attribute value.
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Least-frequently-used map. The queue head is the item with the lowest freq, and among equal
     * freq the oldest lastUseTime; that head is the one evicted.
     */
    private static class SimpleLfuCache<K, V> {
        private final int maxSize;
        /**
         * Logical clock that advances on each get and each new Item, giving every use a distinct
         * ordering value.
         */
        private long time = 0;
        private final PriorityQueue<Item> queue;
        private Map<K, Item> items;

        public SimpleLfuCache(int size) {
            this.maxSize = size;
            this.queue = new PriorityQueue<Item>(this.maxSize, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    if (o1 == o2) return 0;
                    if (o1.freq > o2.freq) return 1;
                    if (o1.freq < o2.freq) return -1;

                    if (o1.lastUseTime > o2.lastUseTime) return 1;
                    if (o1.lastUseTime < o2.lastUseTime) return -1;
                    return 1;
                }
            });
            this.items = new HashMap<K, Item>();
        }

        /**
         * The item is removed and re-added because a PriorityQueue does not reorder an element
         * whose fields change in place.
         */
        public V get(K key) {
            if (this.items.containsKey(key) == false) return null;
            synchronized (this) {
                if (this.items.containsKey(key) == false) return null;

                Item i = this.items.get(key);
                i.lastUseTime = this.time++;
                i.freq++;
                this.queue.remove(i);
                this.queue.add(i);
                return i.val;
            }
        }

        public Set<K> keySet() {
            return Collections.synchronizedSet(this.items.keySet());
        }

        /**
         * Replacing a key discards the old item but keeps its freq. The head is evicted
         * before adding, which keeps the size at maxSize or below.
         */
        public synchronized void put(K key, V o) {
            int freq = 0;
            if (this.items.containsKey(key)) {
                Item i = this.items.remove(key);
                this.queue.remove(i);
                freq = i.freq;
            }

            // With 128 items present, adding a new key evicts the head first. Replacing an
            // existing key removed it just above, so the size drops to 127 and nothing is evicted.
            if (this.queue.size() >= this.maxSize) {
                Item i = this.queue.remove();
                this.items.remove(i.key);
            }

            Item i = new Item(key, o);
            // A new key starts at freq 0 with the newest time, so among items with freq 0 it is
            // the last to be evicted.
            i.freq = freq;
            this.items.put(key, i);
            this.queue.add(i);
        }

        /**
         * Unlike get, this leaves the frequency and use time unchanged.
         */
        public boolean contains(K path) {
            return this.items.containsKey(path);
        }

        private class Item {
            K key;
            V val;
            int freq = 0;
            long lastUseTime = 0L;

            public Item(K key, V val) {
                this.key = key;
                this.val = val;
                this.lastUseTime = time++;
            }
        }
    }
}
