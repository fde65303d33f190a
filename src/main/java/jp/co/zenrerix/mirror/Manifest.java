/*
 * Declares the C2D_MESSAGE permission name as a constant for this package.
 */
package jp.co.zenrerix.mirror;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.zenrerix.mirror.permission.C2D_MESSAGE";
    }
}
