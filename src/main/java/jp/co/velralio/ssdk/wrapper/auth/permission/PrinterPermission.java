/*
 * Two printer permission levels, all or none; getName returns each level's PermissionConstants
 * value as the permission name.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * プリンター操作権限(Printer)定義
 * 
 * 
 */
public enum PrinterPermission implements SsdkPermission {
	/** すべて */
	ALL(PermissionConstants.ALL),

	/** なし */
	NONE(PermissionConstants.NONE);

	private final String name;

	/**
	 * コンストラクタ
	 * 
	 * @param name 権限名
	 */
	private PrinterPermission(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
