/*
 * Holds the permission name strings that permission enums store and return from getName; the two
 * enums shown here use only ALL and NONE.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * Has static constants only, with no instance state.
 */
public class PermissionConstants {

	/** "all" */
	public static final String ALL = "all";
	/** "none" */
	public static final String NONE = "none";
	/** "fullcolor" */
	public static final String FULL_COLOR = "fullcolor";
	/** "twocolor" */
	public static final String TWO_COLOR = "twocolor";
	/** "singlecolor" */
	public static final String SINGLE_COLOR = "singlecolor";
	/** "autocolor" */
	public static final String AUTO_COLOR = "autocolor";
	/** "monochro" */
	public static final String MONOCHRO = "monochro";
}
