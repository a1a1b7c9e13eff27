/*
 * Pairs a version string with a FileModel. Equality defers to FileModel.equals, so two updates
 * match only when the version and the file's id, name and path all match.
 */
package ru.garrera.cardio_m.model

class FirmwareUpdate {

    var version: String? = null
        private set

    var file: FileModel? = null
        private set

    override fun toString(): String {
        return "FirmwareUpdate(" +
                "version=$version, " +
                "file=$file" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FirmwareUpdate) return false

        if (version != other.version) return false
        if (file != other.file) return false

        return true
    }

    override fun hashCode(): Int {
        // With both fields null the hash is 0.
        var result = version?.hashCode() ?: 0
        result = 31 * result + (file?.hashCode() ?: 0)
        return result
    }
}
