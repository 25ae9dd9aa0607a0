/*
 * Empty sealed class; subclasses must live in this module and package.
 */
package io.neun

public sealed class ConstructorBase
