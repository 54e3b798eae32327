/*
 * Permission name strings that the app's components can reference as constants.
 */
package com.ralledex.app.fushibao;

public final class Manifest {
	public static final class permission {
		public static final String fushibao = "getui.permission.GetuiService.com.ralledex.app.fushibao";
		public static final String MIPUSH_RECEIVE = "com.ralledex.app.fushibao.permission.MIPUSH_RECEIVE";
	}
}
