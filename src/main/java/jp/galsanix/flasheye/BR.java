/*
 * Integer variable ids that setVariable and the mapper's id-to-name table use.
 */
package jp.galsanix.flasheye;

public class BR {
    public static final int _all = 0;

    public static final int isEU = 1;
}
