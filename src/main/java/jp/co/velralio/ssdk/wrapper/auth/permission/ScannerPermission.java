/*
 * Two scanner permission levels, all or none; getName returns each level's PermissionConstants
 * value as the permission name.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * スキャナー操作権限(Scanner)定義
 * 
 * 
 */
public enum ScannerPermission implements SsdkPermission {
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
	private ScannerPermission(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
