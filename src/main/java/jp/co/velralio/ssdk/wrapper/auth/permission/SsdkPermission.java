package jp.co.velralio.ssdk.wrapper.auth.permission;

/**
 * 操作権限のインターフェイス
 * 
 * 
 */
public interface SsdkPermission {

	/**
	 * 権限名を取得する。
	 * 
	 * @return 権限名（すべて:"all"、なし:"none" 等）
	 */
	public String getName();
}
