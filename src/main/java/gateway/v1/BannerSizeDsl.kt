/*
 * Collects a banner width and height in a BannerSize builder: _create wraps a builder, the two
 * setters write into it, and _build produces the message.
 */
package gateway.v1

/**
 * A DSL for building [gateway.v1.AdRequestOuterClass.BannerSize] instances.
 */
class BannerSizeDsl private constructor(
    private val _builder: AdRequestOuterClass.BannerSize.Builder
) {
    companion object {
        /**
         * JvmSynthetic hides the factory from Java callers, while PublishedApi lets public inline
         * Kotlin code still call this internal member.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: AdRequestOuterClass.BannerSize.Builder): BannerSizeDsl = BannerSizeDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): AdRequestOuterClass.BannerSize = _builder.build()

    fun setWidth(value: kotlin.Int) {
        _builder.setWidth(value)
    }

    fun setHeight(value: kotlin.Int) {
        _builder.setHeight(value)
    }
}
