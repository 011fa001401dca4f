/*
 * Stand-in for the host platform's property metadata: a named property with its place in the type.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    int getOrdinal();
}
