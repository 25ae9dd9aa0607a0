package io.neun

internal class DoubleLiteral(value: Double) : ValueHolder3<Double>(value) {
    override fun resolve(lz: ScopedDescriptor): ExprType = lz.builtIns().doubleType()
    override fun toString() = "${(value as Number).toDouble()}.toDouble()"
}
