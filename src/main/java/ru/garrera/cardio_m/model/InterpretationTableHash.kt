/*
 * Describes one table file by md5, size, modification time and change time, with only md5 readable
 * from outside. toString, equals and hashCode all cover the four fields. Two descriptions with the
 * same md5 but a different mtime are therefore unequal.
 */
package ru.garrera.cardio_m.model

class InterpretationTableHash {

    var md5: String? = null
        private set

    private var size: Long? = null

    private var mtime: Long? = null

    private var ctime: Long? = null

    override fun toString(): String {
        return "InterpretationTableHash(" +
                "md5=$md5, " +
                "size=$size, " +
                "mtime=$mtime, " +
                "ctime=$ctime" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InterpretationTableHash) return false

        if (md5 != other.md5) return false
        if (size != other.size) return false
        if (mtime != other.mtime) return false
        if (ctime != other.ctime) return false

        return true
    }

    override fun hashCode(): Int {
        // Chains md5, size, mtime and ctime with multiplier 31, counting null as 0. With all four
        // null the result is 0.
        var result = md5?.hashCode() ?: 0
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (mtime?.hashCode() ?: 0)
        result = 31 * result + (ctime?.hashCode() ?: 0)
        return result
    }
}
