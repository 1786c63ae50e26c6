/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.quavelix.Housekeeper;

public final class Manifest {
	public static final class permission {
		public final static java.lang.String Housekeeper = "getui.permission.GetuiService.com.quavelix.Housekeeper";

	}
}
