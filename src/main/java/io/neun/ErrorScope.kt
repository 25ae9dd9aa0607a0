package io.neun

/**
 * ErrorScope represents a scope where errors occur and provides methods to handle those errors.
 * It implements MemberScope interface to handle errors in member resolution.
 *
 * @property formatter MessageFormatSource for formatting error messages
 * @property messages Variable number of strings that contain information about the message
 */
open class ErrorScope(
  /**
   * Source for formatting error messages.
   */
  val formatter: MessageFormatSource,

  /**
   * Variable number of strings that contain information about the message.
   */
  vararg messages: String
) : MemberScope {

    /**
     * The formatted message string.
     */
    val message: String

    /**
     * The message is formatted once, here; a pattern needing more arguments than given makes
     * String.format throw.
     */
    init {
        val pattern = formatter.pattern
        this.message = java.lang.String.format(pattern, *messages)
    }

    /**
     * Returns an empty set of function names.
     *
     * @return An empty set of ClassName
     */
    override fun getFunctionNames(): MutableSet<ClassName> {
        // The name sets are always empty, yet lookups by name still return error entries.
        return EmptySets.empty()
    }

    /**
     * Returns an empty set of variable names.
     *
     * @return An empty set of ClassName
     */
    override fun getVariableNames(): MutableSet<ClassName> {
        return EmptySets.empty()
    }

    /**
     * Returns a contributed classifier based on the provided name.
     *
     * @param name The name of the classifier to retrieve
     * @param location The lookup location
     * @return A ClassifierDescriptor
     */
    override fun getContributedClassifier(name: ClassName, location: LookupLocation): ClassifierDescriptor {
        // The error name wraps the requested name in the ERROR_CLASS pattern.
        val message = ErrorEntityType.ERROR_CLASS.pattern
        val formattedMessage = String.format(message, name)
        val className = ClassName.special(formattedMessage)
        return ErrorFunctionDescriptor(className)
    }

    /**
     * Returns an empty list of contributed descriptors.
     *
     * @param kindFilter Filter for descriptor kinds
     * @param nameFilter Filter for names
     * @return An empty collection of DeclarationContainer
     */
    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: (ClassName) -> Boolean
    ): MutableCollection<out DeclarationContainer> {
        return CollectionUtils.emptyList()
    }

    /**
     * Returns an empty set of classifier names.
     *
     * @return An empty set of ClassName
     */
    override fun getClassifierNames(): MutableSet<ClassName>? {
        return EmptySets.empty()
    }

    /**
     * Returns a set containing an error class descriptor for a contributed function.
     *
     * @param name The name of the function
     * @param location The lookup location
     * @return A set of AdNetworkSource
     */
    override fun getContributedFunctions(name: ClassName, location: LookupLocation): MutableSet<out AdNetworkSource> {
        // Every function lookup gives exactly one error entry, so callers never get an empty set.
        val constructor = ErrorScopeTypes.errorTypeConstructor()
        val errorClass = ErrorClassDescriptor(constructor)
        return SetUtils.singletonSet(errorClass)
    }

    /**
     * Returns a set of error properties for a contributed variable.
     *
     * @param name The name of the variable
     * @param location The lookup location
     * @return A set of PropertyDescriptor
     */
    override fun getContributedVariables(name: ClassName, location: LookupLocation): MutableSet<out PropertyDescriptor> {
        // Variable lookups ignore the name and location and return the shared error properties.
        return ErrorScopeTypes.errorProperties()
    }

    /**
     * Returns a string representation of the ErrorScope.
     *
     * @return A string representation of the ErrorScope
     */
    override fun toString(): String {
        // Shows the formatted message, which tells error scopes apart when debugging.
        val prefix = "ErrorScope{"
        return "$prefix$message}"
    }
}
