// Stand-in for Realm's Java API (io.realm.RealmQuery, RealmResults, Sort), whose native core does
// not load on a desktop JVM: queries filter and sort the in-memory rows by their fields.
package io.realm

enum class Sort { ASCENDING, DESCENDING }

class RealmQuery<E : RealmObject> internal constructor(private val clazz: Class<E>, private val rows: List<RealmObject>) {
    private val tests = ArrayList<(E) -> Boolean>()
    private var order: Comparator<E>? = null

    private fun on(fieldName: String, test: (Any?) -> Boolean) = apply { val f = realmField(clazz, fieldName); tests.add { test(f.get(it)) } }

    fun equalTo(fieldName: String, value: String?) = on(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Long?) = on(fieldName) { (it as Number?)?.toLong() == value }

    fun isNull(fieldName: String) = on(fieldName) { it == null }

    fun isNotNull(fieldName: String) = on(fieldName) { it != null }

    fun between(fieldName: String, from: Int, to: Int) = on(fieldName) { it is Number && it.toLong() in from..to }

    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String, sortOrder: Sort) = apply {
        val f = realmField(clazz, fieldName)
        val c = Comparator<E> { a, b -> compareValues(f.get(a) as Comparable<Any>?, f.get(b) as Comparable<Any>?) }
        order = if (sortOrder == Sort.DESCENDING) c.reversed() else c
    }

    /** A snapshot: rows deleted later stay in it, so it can be walked while deleting. */
    fun findAll(): RealmResults<E> = rows.map(clazz::cast).filter { o -> tests.all { it(o) } }.let { l -> RealmResults(order?.let { l.sortedWith(it) } ?: l) }

    fun findFirst(): E? = findAll().firstOrNull()
}

class RealmResults<E : RealmObject> internal constructor(rows: List<E>) : ArrayList<E>(rows) {
    fun deleteAllFromRealm(): Boolean { val any = isNotEmpty(); firstOrNull()?.store?.remove(toList()); clear(); return any }
}
