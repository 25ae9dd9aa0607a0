/*
 * Describes the operator invoke-style function of a FunctionClass, optionally suspend. The
 * companion factory turns the class's leading IN-variance type parameters into value parameters
 * and uses the last type parameter as the return type. When a copy is substituted, parameter names
 * carried by the parameter types are read back. If any exist, they are applied through
 * withParameterNames, which builds a further copy via the base substitute.
 */
package io.neun

class SyntheticFunctionDescriptor(
    container: DeclarationContainer,
    original: SyntheticFunctionDescriptor?,
    kind: CallableMember.Kind,
    isSuspend: Boolean,
) : SimpleFunctionBase(container, original, FqNameSet.Companion.empty(), FunctionNames.DEFAULT, kind, SourceRef.NONE) {
    /**
     * Every instance is an operator, takes its suspend flag from the constructor argument, and
     * starts with non-synthesized parameter names.
     */
    init {
        setOperator(true)
        setSuspend(isSuspend)
        setHasSynthesizedParameterNames(false)
    }

    override fun substitute(builder: FunctionDescriptorBase.CopyBuilder): FunctionMember? {
        val descriptor = super.substitute(builder) as SyntheticFunctionDescriptor? ?: return null

        val parameterNamesOrNull: List<SimpleName?> = descriptor.valueParameters().map { param ->
            FunctionTypeNames.extractParameterName(param.type)
        }

        // When no parameter type carries a name, the substituted descriptor is returned unchanged.
        if (parameterNamesOrNull.none { it != null }) return descriptor

        return descriptor.withParameterNames(parameterNamesOrNull)
    }

    fun withParameterNames(parameterNames: List<SimpleName?>): FunctionMember? {

        // This is positive when fewer names than parameters are given, and the names then align
        // with the trailing parameters.
        val missingNames = valueParameters().size - parameterNames.size
        if (missingNames == 0) {
            val hasNoChange = parameterNames.zip(valueParameters()).all { (name, param) ->
                name == param.name
            }
            // Returning this avoids building a copy when every supplied name already matches its
            // parameter in order.
            if (hasNoChange) {
                // no names has been changed
                return this
            }
        }

        val substitutedParameters: List<ValueParam> = valueParameters().map { param ->
            val oldIndex = param.index()
            var newName = param.name

            // Example: 3 parameters and 2 names give missingNames 1. Parameter 0 keeps its name,
            // and parameters 1 and 2 take names[0] and names[1]. A null entry also keeps the
            // existing name.
            val parameterNameIndex = oldIndex - missingNames
            if (parameterNameIndex >= 0) {
                parameterNames[parameterNameIndex]?.let { newName = it }
            }

            param.copy(
                this,
                newName,
                oldIndex
            )
        }

        // The copy is marked as having synthesized names when any supplied entry is null, and it
        // keeps this descriptor's original.
        return super.substitute(
            newCopyBuilder(Substitutor.EMPTY).withSynthesizedParameterNames(parameterNames.any { it == null })
                .withValueParameters(substitutedParameters).withOriginal(original())
        )
    }


    override fun newCopy(
        newOwner: DeclarationContainer,
        original: FunctionMember?,
        kind: CallableMember.Kind,
        newName: SimpleName?,
        annotations: FqNameSet,
        source: SourceRef,
    ): FunctionDescriptorBase {
        // Only owner, original and kind come from the arguments; the suspend flag is copied from
        // this descriptor.
        return SyntheticFunctionDescriptor(
            newOwner, original as SyntheticFunctionDescriptor?,
            kind, isSuspend()
        )
    }

    override fun isExternal(): Boolean = false

    override fun isInline(): Boolean = false

    override fun isHiddenOverload(): Boolean = false

    companion object Factory {
        fun createFunction(functionClass: FunctionClass, isSuspend: Boolean): SyntheticFunctionDescriptor {
            val typeParameters: List<TypeParameterKey> = functionClass.declaredTypeParameters()
            val descriptor = SyntheticFunctionDescriptor(functionClass, null, CallableMember.Kind.DECLARATION, isSuspend)

            val extensionReceiverParameter = null
            // The function class itself is the dispatch receiver. The descriptor has no extension
            // receiver, no context receivers and no type parameters of its own.
            val dispatchReceiverParameter: ReceiverParam = functionClass.thisAsReceiverParameter()
            val contextReceiverParameters = emptyList<ReceiverParam>()
            val typeParametersCopy = emptyList<TypeParameterKey>()
            // takeWhile stops at the first non-IN parameter. For example, type parameters (P1 in,
            // P2 in, R out) give value parameters p1 and p2 with return type R.
            val valueParameters = typeParameters.takeWhile { it.variance() == VarianceKind.IN_VARIANCE }
                .withIndex()
                .map { createParameter(descriptor, it.index, it.value) }
            val modality = ModalityKind.ABSTRACT

            // functionClass must declare at least one type parameter, since last() throws
            // NoSuchElementException otherwise.
            descriptor.initialize(
                extensionReceiverParameter,
                dispatchReceiverParameter,
                contextReceiverParameters,
                typeParametersCopy,
                valueParameters,
                typeParameters.last().defaultType(),
                modality,
                VisibilityValues.PUBLIC
            )
            descriptor.setHasStableParameterNames(true)
            return descriptor
        }

        fun createParameter(
            descriptor: SyntheticFunctionDescriptor,
            index: Int,
            typeParameter: TypeParameterKey,
        ): ValueParam {
            return ValueParamImpl(
            descriptor,
            null,
            index,
            FqNameSet.Companion.empty(),
            SimpleName.identifier(typeParameter.name.asString().let {
                // T becomes instance, E becomes receiver, and any other name is lowercased, so P1
                // yields p1.
                when (it) {
                    "T" -> "instance"
                    "E" -> "receiver"
                    else -> it.lowercase()
                }
            }),
            typeParameter.defaultType(),
            false,
            false,
            false,
            null,
            SourceRef.NONE)
        }
    }
}
