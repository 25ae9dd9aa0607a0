/*
 * Holds two descriptor helpers. One rebuilds value parameters for a new owner with new types, and
 * the other walks outward through containing classes looking for an InterfaceMemberScope.
 */
package io.neun

object DescriptorUtils {

    fun substituteValueParameters(
        parameterTypes: Collection<TypeResult>,
        parameters: Collection<ValueParameterDescriptor>,
        newOwner: CallableDescriptor
    ): List<ValueParameterDescriptor> {
        // The check runs only when JVM assertions are enabled. Otherwise zip silently drops
        // unmatched extras.
        assert(parameterTypes.size == parameters.size)

        // Each parameter keeps its index, name, annotations, flags and source, and only the owner
        // and type change. Vararg parameters also get parameterType run through newOwner's
        // substitutor as their element type.
        return parameterTypes.zip(parameters).map { (parameterType, parameter) ->
            ValueParameterDescriptorImpl(
                newOwner, null, parameter.index, parameter.annotations, parameter.name,
                parameterType,
                parameter.declaresDefaultValue,
                parameter.isCrossinline,
                parameter.isNoinline,
                if (parameter.varargElementType != null)
                    TypeSubstitutors
                        .forDescriptor(newOwner)
                        .substitutor()
                        .substitute(parameterType)
                else null,
                parameter.source
            )
        }
    }

    /**
     * @return the member scope of the nearest containing class that is an [InterfaceMemberScope], or null if there is none.
     */
    fun findContainingInterfaceClass(descriptor: DeclarationDescriptor): InterfaceMemberScope? {
        // Returns null once no containing class is left. A class without an InterfaceMemberScope
        // passes the search on to its own container.
        val containingClass = TypeSubstitutors.containingClass(descriptor) ?: return null
        return containingClass.unsubstitutedMemberScope as? InterfaceMemberScope
            ?: findContainingInterfaceClass(containingClass)
    }
}
