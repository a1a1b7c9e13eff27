/*
 * Reply that describes a created file by id, name and path, with equality and hash covering all
 * three fields.
 */
package ru.garrera.cardio_m.model

class CreateFileResponse {
    val id: Int = 0
    private val name: String? = null
    private val path: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateFileResponse) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (path != other.path) return false

        return true
    }

    /**
     * The hash starts from id itself, so id 5 with a null name and path gives 5 * 31 * 31 = 4805.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CreateFileResponse(id=$id, name=$name, path=$path)"
    }
}
