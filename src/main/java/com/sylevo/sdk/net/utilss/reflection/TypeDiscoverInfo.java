/*
 * Immutable holder of the Class that ReflectionUtils.buildStrongTypeObject parses its map into.
 */
package com.sylevo.sdk.net.utilss.reflection;

/** Describes the target type of a JSON conversion. */
public class TypeDiscoverInfo {
    private final Class<?> type;

    public TypeDiscoverInfo(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
