/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant string.
 */
package com.valviren.btttw;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.valviren.btttw.permission.C2D_MESSAGE";
	}
}
