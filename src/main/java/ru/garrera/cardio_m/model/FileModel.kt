/*
 * A file reference with id, name and path, of which only path is readable from outside. Equality
 * and hashing cover all three fields, so two instances holding the same values compare equal.
 */
package ru.garrera.cardio_m.model

class FileModel {

    private var id: Long = 0

    private var name: String? = null

    var path: String? = null
        private set

    override fun toString(): String {
        return "FileModel(" +
                "id=$id, " +
                "name=$name, " +
                "path=$path" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FileModel) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds id, then name, then path with multiplier 31. A null field counts as 0.
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }
}
