/*
 * Holds a three-part version as one packed int, so ordering, equality and hashing all compare that
 * int alone.
 */
package version

class Version(private val major: Int, private val minor: Int, private val patch: Int) : Comparable<Version> {
    private val packed = pack(major, minor, patch)

    override operator fun compareTo(other: Version): Int {
        // Packed values lie in 0..0xffffff, so the difference cannot overflow; 1.4.0 packs to
        // 0x010400.
        return packed - other.packed
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other as? Version)?.packed == packed
    }

    override fun hashCode(): Int {
        return packed
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    // Packs each component into one byte so versions compare as plain ints
    private fun pack(major: Int, minor: Int, patch: Int): Int {
        // A part above 255 would spill into the next byte and upset ordering.
        require(!(major < 0 || major > 0xff || minor < 0 || minor > 0xff || patch < 0 || patch > 0xff)) { "Version components are out of range: $major.$minor.$patch" }
        return major shl 16 or (minor shl 8) or patch
    }

    companion object {
        @JvmField
        val V1_4_0 = Version(1, 4, 0)
    }
}
