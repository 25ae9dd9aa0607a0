/*
 * Provides a shared INSTANCE of ProtoSchemaBase constructed with the argument 0.
 */
package io.neun;

final public class ProtoSchemaDefault extends ProtoSchemaBase {
    public static final ProtoSchemaDefault INSTANCE = new ProtoSchemaDefault();

    public ProtoSchemaDefault() {
        super(0);
    }
}
