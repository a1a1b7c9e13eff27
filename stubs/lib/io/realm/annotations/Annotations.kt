// Stand-in for Realm's Java API annotations (io.realm.annotations), read by the in-memory Realm in stubs/lib/io/realm.
package io.realm.annotations

/** Rows of the class are matched on this field by copyToRealmOrUpdate. */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class PrimaryKey

/** Marks a queried field; the in-memory store scans every row, so it changes nothing. */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class Index

/** The field is not stored, copied or queried. */
@Target(AnnotationTarget.FIELD) @Retention(AnnotationRetention.RUNTIME) annotation class Ignore
