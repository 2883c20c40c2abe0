/*
 * Holds one public, mutable static Boolean flag that starts as false.
 */
package com.qm.offernew.tracking;

public final class Settings2 {
    public static Boolean flagPrimary = Boolean.FALSE;
}
