package io.neun

object InputMergerLoader {

    @JvmField
    val TAG: String = Logger2.makeTag("InputMerger")

    /**
     * Using Class.forName(), load and instantiate a concrete implementation of
     * [WorkInputMerger].
     *
     * @param className Fully qualified class name.
     * @return instance of the implementation
     */
    @JvmStatic
    fun instantiate(className: String): WorkInputMerger? {
        // Any exception is logged and yields null. This covers a missing class, no no-arg
        // constructor, or a class that is not a WorkInputMerger.
        return try {
            val clazz = Class.forName(className)
            clazz.getDeclaredConstructor().newInstance() as WorkInputMerger
        } catch (e: Exception) {
            Logger2.getLogger().error(TAG, "Trouble instantiating $className", e)
            null
        }
    }
}
