package io.neun

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted [SourceMode] to its [Priority] and passes it downstream.
 */
internal class TypeMappingCollector(
    val downstream: FlowCollector<Priority>
) : FlowCollector<SourceMode> {
    override suspend fun emit(value: SourceMode) {
        // The when has no else branch, so every SourceMode value must be one of these three.
        downstream.emit(
            when (value) {
                PrimarySourceMode -> PrimaryPriority
                SingletonSourceMode -> SingletonPriority
                FallbackSourceMode -> FallbackPriority
            }
        )
    }
}
