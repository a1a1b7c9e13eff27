// Stand-in for Realm's Java API (io.realm.Realm, RealmConfiguration, RealmMigration), whose native
// core does not load on a desktop JVM: rows live in memory for the process, per configuration name.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

/** The stored fields of a model: its own and its superclasses' up to RealmObject, less static, transient and @Ignore. */
internal fun realmFields(c: Class<*>): List<Field> = fieldCache.getOrPut(c) {
    generateSequence(c) { it.superclass }.takeWhile { it != RealmObject::class.java }.flatMap { it.declaredFields.asSequence() }
        .filter { it.modifiers and (Modifier.STATIC or Modifier.TRANSIENT) == 0 && !it.isAnnotationPresent(Ignore::class.java) }
        .onEach { it.isAccessible = true }.toList()
}

internal fun realmField(c: Class<*>, name: String) =
    realmFields(c).firstOrNull { it.name == name } ?: throw IllegalArgumentException("Invalid field name: '$name' in ${c.simpleName}")

/** The rows of one configuration, one list per model class, and its write lock. */
internal class Store(var version: Long) {
    val tables = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<RealmObject>>()
    val lock = ReentrantLock()
    fun table(c: Class<*>): CopyOnWriteArrayList<RealmObject> = tables.computeIfAbsent(c) { CopyOnWriteArrayList() }

    /** Deletes the rows and drops the links and list entries that point at them. */
    fun remove(dead: Collection<RealmObject>) {
        val gone = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>()).apply { addAll(dead) }
        dead.forEach { it.removed = true }
        tables.values.forEach { rows -> rows.removeIf { it in gone } }
        for (rows in tables.values) for (o in rows) for (f in realmFields(o.javaClass)) {
            val v = f.get(o)
            if (v in gone) f.set(o, null) else if (v is RealmList<*>) (v as MutableList<Any?>).removeIf { it in gone }
        }
    }
}

class Realm private constructor(private val config: RealmConfiguration, private val store: Store) : Closeable {
    fun interface Transaction {
        fun execute(realm: Realm)
        fun interface OnSuccess { fun onSuccess() }
        fun interface OnError { fun onError(error: Throwable) }
    }

    private var refs = 0
    private var closed = false
    private var undo: Map<Class<*>, List<RealmObject>>? = null
    val isInTransaction: Boolean get() = undo != null

    private fun open() = check(!closed) { "This Realm instance has already been closed, making it unusable." }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> { open(); return RealmQuery(clazz, store.table(clazz)) }

    fun beginTransaction() {
        open(); check(undo == null) { "The Realm is already in a write transaction" }
        store.lock.lock(); undo = store.tables.mapValues { ArrayList(it.value) }
    }

    fun commitTransaction() { checkNotNull(undo) { "Not in a write transaction." }; undo = null; store.lock.unlock() }

    /** Restores which rows each class holds; field values changed meanwhile are not rolled back. */
    fun cancelTransaction() {
        val before = checkNotNull(undo) { "Not in a write transaction." }
        store.tables.forEach { (c, rows) -> rows.forEach { it.removed = true }; rows.clear(); rows.addAll(before[c].orEmpty()); rows.forEach { it.removed = false } }
        undo = null; store.lock.unlock()
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try { transaction.execute(this); if (isInTransaction) commitTransaction() }
        catch (e: Throwable) { if (isInTransaction) cancelTransaction(); throw e }
    }

    /** Runs the transaction at once on its own instance; the callback is posted to this thread's looper (or run directly without one). */
    fun executeTransactionAsync(transaction: Transaction, onSuccess: Transaction.OnSuccess? = null, onError: Transaction.OnError? = null) {
        open()
        val error = try { Realm(config, store).executeTransaction(transaction); null } catch (e: Throwable) { e }
        val deliver = Runnable { if (error == null) onSuccess?.onSuccess() else onError?.onError(error) ?: throw error }
        Looper.myLooper()?.let { Handler(it).post(deliver) } ?: deliver.run()
    }

    fun <E : RealmObject> copyToRealmOrUpdate(obj: E?): E { open(); return copy(requireNotNull(obj) { "Null objects cannot be copied into Realm." }, IdentityHashMap(), true) }

    fun <E : RealmObject> copyToRealmOrUpdate(objects: Iterable<E>?): List<E> { open(); val seen = IdentityHashMap<Any, Any>(); return objects?.map { copy(it, seen, true) } ?: ArrayList() }

    fun <E : RealmObject> copyFromRealm(obj: E): E = copy(obj, IdentityHashMap(), false)

    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> { val seen = IdentityHashMap<Any, Any>(); return objects.map { copy(it, seen, false) } }

    fun delete(clazz: Class<out RealmObject>) { open(); store.remove(store.table(clazz).toList()) }

    fun deleteAll() { open(); store.remove(store.tables.values.flatten()) }

    override fun close() { if (--refs <= 0) closed = true }

    /** Deep copy: into this realm (a managed row is kept, a @PrimaryKey match is updated in place, else a row is added) or out of it (detached). */
    @Suppress("UNCHECKED_CAST")
    private fun <E : RealmObject> copy(src: E, seen: IdentityHashMap<Any, Any>, into: Boolean): E {
        if (into && src.store === store && !src.removed) return src
        seen[src]?.let { return it as E }
        val c = src.javaClass
        val key = realmFields(c).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
        val rows = store.table(c)
        val dst = (if (into && key != null) rows.firstOrNull { key.get(it) == key.get(src) } as E? else null)
            ?: c.getDeclaredConstructor().apply { isAccessible = true }.newInstance().also { if (into) { it.store = store; rows.add(it) } }
        seen[src] = dst
        for (f in realmFields(c)) f.set(dst, value(f.get(src), seen, into))
        return dst
    }

    private fun value(v: Any?, seen: IdentityHashMap<Any, Any>, into: Boolean): Any? = when (v) {
        is RealmObject -> copy(v, seen, into)
        is RealmList<*> -> RealmList<Any?>().also { l -> v.mapTo(l) { value(it, seen, into) } }
        else -> v
    }

    companion object {
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, Store>()
        private val instances = ThreadLocal.withInitial { HashMap<String, Realm>() }

        @JvmStatic fun init(context: Context) { if (defaultConfiguration == null) defaultConfiguration = RealmConfiguration.Builder().build() }

        @JvmStatic fun setDefaultConfiguration(configuration: RealmConfiguration) { defaultConfiguration = configuration }

        /** One open instance per thread and configuration, counted by getDefaultInstance and close. */
        @JvmStatic fun getDefaultInstance(): Realm {
            val c = checkNotNull(defaultConfiguration) { "Call `Realm.init(Context)` before calling this method." }
            val m = instances.get()
            val realm = m[c.name]?.takeIf { !it.closed && it.config === c } ?: run {
                val s = synchronized(stores) { stores.getOrPut(c.name) { Store(c.schemaVersion) } }
                Realm(c, s).also { r ->
                    m[c.name] = r
                    if (s.version != c.schemaVersion) {
                        if (c.deleteRealmIfMigrationNeeded) s.tables.clear() else c.migration?.migrate(r, s.version, c.schemaVersion)
                        s.version = c.schemaVersion
                    }
                }
            }
            realm.refs++
            return realm
        }
    }
}

class RealmConfiguration private constructor(
    internal val name: String, internal val schemaVersion: Long, internal val migration: RealmMigration?, internal val deleteRealmIfMigrationNeeded: Boolean
) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null
        private var deleteIfNeeded = false
        fun name(name: String) = apply { this.name = name }
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }
        fun migration(migration: RealmMigration) = apply { this.migration = migration }
        fun deleteRealmIfMigrationNeeded() = apply { deleteIfNeeded = true }
        fun build() = RealmConfiguration(name, schemaVersion, migration, deleteIfNeeded)
    }
}

/** Called when a configuration opens a store kept under another schema version (the stand-in hands it the Realm itself). */
fun interface RealmMigration { fun migrate(realm: Realm, oldVersion: Long, newVersion: Long) }
