// Stand-in names: kotlin-stdlib's collection functions under the invented names the first commit
// uses (Iterables, Sets, Maps); each hands on to the real function.
package unnamed

object Iterables {
    /** collectionSizeOrDefault(10) */
    @JvmStatic fun sizeOf(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10

    @JvmStatic fun sizeOrDefault(items: Iterable<*>): Int = sizeOf(items)

    /** addAll into target */
    @JvmStatic fun <T> iterate(items: Iterable<T>, target: MutableCollection<in T>) {
        target.addAll(items)
    }
}

object Sets {
    /** plus: the first collection followed by the second */
    @JvmStatic fun <T> flatten(first: Collection<T>, second: Iterable<T>): ArrayList<T> = ArrayList<T>(first).apply { addAll(second) }

    /** toSet */
    @JvmStatic fun <T> copyOf(items: Iterable<T>): Set<T> = items.toSet()

    /** toList */
    @JvmStatic fun <T> toList(items: Iterable<T>): List<T> = items.toList()
}

object Maps {
    /** minus keys */
    @JvmStatic fun <K, V> withoutKeys(map: Map<K, V>, keys: Iterable<K>): Map<K, V> = map - keys.toSet()
}
