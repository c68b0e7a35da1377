/*
 * Holds one int, virtual, from the device check; it stays 0 when the field is absent.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

/** Device check result from the env library. */
public class Emulator implements Serializable {
    private int virtual;

    public int getVirtual() {
        return virtual;
    }
}
