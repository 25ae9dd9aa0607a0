/*
 * Empty abstract base with no members, usable only through subclasses.
 */
package io.neun

abstract class ProgressBase
