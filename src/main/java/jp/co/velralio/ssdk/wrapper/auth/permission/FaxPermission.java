/*
 * Two fax permission levels, all or none; getName returns each level's PermissionConstants value
 * as the permission name.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * ファクス操作権限(Fax)定義
 * 
 * 
 */
public enum FaxPermission implements SsdkPermission {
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
	private FaxPermission(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
