/*
 * Defines the document-server permission levels ALL and NONE; each constant keeps its
 * PermissionConstants string, which getName returns as the SsdkPermission name.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * ドキュメントサーバ操作権限(Document Server)定義
 * 
 * 
 */
public enum DocumentServerPermission implements SsdkPermission {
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
	private DocumentServerPermission(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
