/*
 * Holds only an id. Equality and hash follow that id, so two instances with a null id are equal
 * and both hash to 0.
 */
package ru.garrera.cardio_m.model

class AddEcg{
    val id: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AddEcg) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "AddEcg(id=$id)"
    }
}
