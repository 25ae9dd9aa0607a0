/*
 * Holds the DSL for the top-level UniversalRequest, which combines shared data with a payload.
 * Shared data is set as a finished message. The payload is a read-write property backed by the
 * builder: reading returns the builder's current payload and writing replaces it, so a value
 * written earlier can be read back before _build.
 */
package gateway.v1

/**
 * Holder for the [gateway.v1.UniversalRequestOuterClass.UniversalRequest] DSL.
 */
object UniversalRequestKt {
  class UniversalRequestDsl private constructor(
    @kotlin.jvm.JvmField
    private val _builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: gateway.v1.UniversalRequestOuterClass.UniversalRequest.Builder): UniversalRequestDsl = UniversalRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): gateway.v1.UniversalRequestOuterClass.UniversalRequest = _builder.build()

    fun setSharedData(value: gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData) {
      _builder.setSharedData(value)
    }

    var payload: gateway.v1.UniversalRequestOuterClass.UniversalRequest.Payload
      /**
       * The explicit JvmName gives Java callers getPayload and setPayload as the accessor names.
       */
      @JvmName("getPayload")
      get() = _builder.getPayload()
      @JvmName("setPayload")
      set(value) {
        _builder.setPayload(value)
      }
  }
}
