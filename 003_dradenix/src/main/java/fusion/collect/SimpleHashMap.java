/*
 * Stores key-value pairs in an array of linked Entry chains indexed by a character-sum hash, and
 * benchmarks that hashing with random strings. put and get reach a bucket through hash, which
 * reduces simpleHash modulo the array length, then walk its chain comparing keys with equals. New
 * keys go to the chain head; once size passes threshold, resize grows the array to 2n+1 and
 * relinks every entry. test fills a map and prints timing, size and the collision count that put
 * keeps.
 */
package fusion.collect;

import java.util.Random;

public class SimpleHashMap<K, V> {

    //冲突次数
    int collision = 0;
    //键值对总数
    private int size = 0;

    static final int DEFAULT_CAPACITY = 16;
    static final float DEFAULT_LOAD_FACTOR = 0.75f;

    //扩容阈值
    private int threshold;
    //扩容因子
    final float loadFactor;
    // 使用链路法解决冲突，因此，数组的元素是链表
    transient Entry<K, V>[] entries;
    /**
     * Bumped only when put adds a new key, not when it replaces a value.
     */
    transient int modCount;

    //创建默认16位容量的hashmap
    public SimpleHashMap() {
        this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
    }

    public SimpleHashMap(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // threshold stays 0, so the first put resizes at once: 16 slots become 33 with threshold
        // (int)(33*0.75) = 24.
        entries = new Entry[initialCapacity];
    }

    private V get(K key) {
        //通过键计算hash，找出数组下标
        int bucketIndex = hash(key);
        for (Entry<K, V> e = entries[bucketIndex]; e != null; e = e.next) {
            if (equals(key, e.key)) {
                return e.value;
            }
        }
        return null;
    }


    final int simpleHash(String key){
        char[] chars = key.toCharArray();
        int hash = 0;
        for (int i = 0; i < chars.length; i++) {
            hash += (int)chars[i];
        }
        // Char-code sum modulo key length, so the result lies in 0..length-1; "Aa" gives 162 % 2 =
        // 0. Empty keys return 0 instead of dividing by zero.
        return key.length() == 0 ? 0 : hash%key.length();
    }

    final int hash(Object key) {
        // Null keys map to bucket 0; Math.abs keeps the index non-negative if the sum overflowed.
        return key == null ? 0 : Math.abs(simpleHash(key.toString()) % entries.length);
    }

    static final boolean equals(Object key1, Object key2) {
        return key1 == null ? key2 == null : key1.equals(key2);
    }


    public V put(K key, V value) {
        //1. 计算hash, 找出数组下标
        int bucketIndex = hash(key);

        //2. 数组该下标是否首次entry
        Entry<K, V> first = entries[bucketIndex];
        //2.1 如果不是首次创建，遍历这个链表
        if(first!=null){
            // Counted per put into an occupied bucket, even if the key then turns out to exist.
            collision++;
        }
        for (Entry<K, V> e = first; e != null; e = e.next) {
            //3. 如果找到key相同的键值对，使用新值覆盖旧值
            if (equals(key, e.key)) {
                V oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
        modCount++;
        //4. 若循环后没有找到key相同的键值对，需要重新创建键值对
        //4.1 先检查是否需要扩容
        if (++size > threshold) {
            resize();
            // Recomputed because the index depends on entries.length, which resize just changed.
            bucketIndex = hash(key);
        }
        //4.2新建键值对
        Entry<K, V> newEntry = new Entry<K, V>(key, value);
        newEntry.next = entries[bucketIndex];
        entries[bucketIndex] = newEntry;
        return null;
    }

    private void resize() {
        Entry<K, V>[] oldEntries = entries;
        // E.g. 33 slots become 67, with threshold (int)(67*0.75) = 50.
        int newCapacity = 2 * entries.length + 1;//2n+1
        threshold = (int) (newCapacity * loadFactor);
        entries = new Entry[newCapacity];
        for (int i = oldEntries.length - 1; i >= 0; i--) {
            Entry<K, V> entry = oldEntries[i];
            while (entry != null) {
                int bucketIndex = hash(entry.key);
                Entry<K, V> ee = entries[bucketIndex];
                // Saved before entry.next is overwritten by the head insertion, which would
                // otherwise drop the rest of the old chain.
                Entry<K, V> next = entry.next;
                entry.next = entries[bucketIndex];
                entries[bucketIndex] = entry;
                entry = next;
            }
        }
    }

    public int size() {
        return size;
    }

    private static final class Entry<K, V> {
        final K key;
        V value;
        Entry next;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        final K getKey() {
            return key;
        }

        final V getValue() {
            return value;
        }

        final void setValue(V newValue) {
            this.value = newValue;
        }
    }

    static final Random generator = new Random();

    static final int random(int min, int max) {
        // Inclusive [min, max]: nextDouble is below 1, so the product truncates to at most max -
        // min; long math keeps max - min + 1 from overflowing.
        return (int) ((long) (((long) max - min + 1L) * generator.nextDouble()) + min);
    }

    static final int pow(int base, int n) {
        if (n == 0) return 1;
        int temp = pow(base, n / 2);
        // Squaring halves n per call; pow(2, 5) squares pow(2, 2) = 4 to 16, then multiplies by 2
        // to give 32.
        return n % 2 == 0 ? temp * temp : temp * temp * base;
    }

    static final String randomString(int len) {
        StringBuffer t = new StringBuffer(len);
        for (int i = 0, asc = 0; i < len; i++) {
            // One chance in three of lowercase, otherwise uppercase.
            asc = random(1, 3) == 1 ? random(97, 122) : random(65, 90);
            t.append(String.valueOf(((char) asc)));
        }
        return t.toString();
    }

    static final void test(int n) {
        SimpleHashMap<String, String> map = new SimpleHashMap<String, String>();
        int maxlen = 2 * n;
        // 2^n inserts of length-2n strings; the printed size falls below loops if a string
        // repeats.
        int loops = pow(2, n);
        long start = System.currentTimeMillis();
        for (int i = 0; i < loops; i++) {
            String s = randomString(maxlen);
            map.put(s, s);
        }
        long end = System.currentTimeMillis();
        System.out.println("n=" + n);
        System.out.println("insertion cost " + (end - start) + "ms");
        System.out.println(map.size());
        System.out.println("collision: " + map.collision);
        System.out.println("-----------------------------");

    }

    public static void main(String[] args) {
        // Prints true, since "Aa" and "BB" share a String.hashCode.
        System.out.println(Math.abs("Aa".hashCode()) % 5 == Math.abs("BB".hashCode()) % 5);
        test(2);
        test(4);
        test(8);
        test(16);
        test(20);
        test(21);
        test(22);
    }

}
