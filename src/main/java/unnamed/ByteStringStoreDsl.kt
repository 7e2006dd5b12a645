package unnamed

import com.google.protobuf.ByteString
import unnamed.ByteStringStoreOuterClass.ByteStringStore

/**
 * Writes go straight to the wrapped builder, which the caller still holds.
 */
class ByteStringStoreDsl private constructor(
    private val builder: ByteStringStore.Builder,
) {
    companion object {
        fun fromBuilder(builder: ByteStringStore.Builder) = ByteStringStoreDsl(
            builder = builder
        )
    }

    fun build(): ByteStringStore {
        return builder.build()
    }

    /**
     * Sets the single value field, so a later call replaces any earlier value.
     */
    fun setValue(value: ByteString) = builder.setValue(
        value
    )
}
