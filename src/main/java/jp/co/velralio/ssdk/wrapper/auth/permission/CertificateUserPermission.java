/*
 * Defines the two user-certificate permission levels; each constant stores a name string from
 * PermissionConstants, which getName returns through SsdkPermission.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * ユーザ権限(User Certificate)定義
 * 
 * 
 */
public enum CertificateUserPermission implements SsdkPermission {

	// すべて
	ALL(PermissionConstants.ALL),

	// なし
	NONE(PermissionConstants.NONE);

	private final String name;

	/**
	 * コンストラクタ
	 * 
	 * @param name 権限名
	 */
	private CertificateUserPermission(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
