/*
 * Mutable set of per-function operation permissions for a multifunction device, plus a list of app
 * product ids. Nothing is set by default, so every getter returns null until its setter is called,
 * with null standing for no permission.
 */
package jp.co.velralio.ssdk.wrapper.auth.permission;

import java.util.ArrayList;

/**
 * 複合機の機能ごとの操作権限。設定されていない権限はnull(なし)。
 */
public class MfpFunctionPermissions {

	private CopierPermission copierPermission;
	private DocumentServerPermission docServerPermission;
	private FaxPermission faxPermission;
	private ScannerPermission scannerPermission;
	private PrinterPermission printerPermission;
	private BrowserPermission browserPermission;
	/**
	 * The caller's own list is kept, not a copy. Changes the caller makes after
	 * setSdkjAppPermissions show through the getter, and the getter hands out that same list.
	 */
	private ArrayList<String> sdkjAppPermissions;

	public CopierPermission getCopierPermission() {
		return copierPermission;
	}

	public void setCopierPermission(CopierPermission permission) {
		copierPermission = permission;
	}

	public DocumentServerPermission getDocServerPermission() {
		return docServerPermission;
	}

	public void setDocServerPermission(DocumentServerPermission permission) {
		docServerPermission = permission;
	}

	public FaxPermission getFaxPermission() {
		return faxPermission;
	}

	public void setFaxPermission(FaxPermission permission) {
		faxPermission = permission;
	}

	public ScannerPermission getScannerPermission() {
		return scannerPermission;
	}

	public void setScannerPermission(ScannerPermission permission) {
		scannerPermission = permission;
	}

	public PrinterPermission getPrinterPermission() {
		return printerPermission;
	}

	public void setPrinterPermission(PrinterPermission permission) {
		printerPermission = permission;
	}

	public BrowserPermission getBrowserPermission() {
		return browserPermission;
	}

	public void setBrowserPermission(BrowserPermission permission) {
		browserPermission = permission;
	}

	/**
	 * @return SDK/Jアプリの利用権限(アプリの製品IDの一覧)。nullは指定なし
	 */
	public ArrayList<String> getSdkjAppPermissions() {
		return sdkjAppPermissions;
	}

	/**
	 * @param permissions SDK/Jアプリの利用権限(アプリの製品IDの一覧)。nullは指定なし
	 */
	public void setSdkjAppPermissions(ArrayList<String> permissions) {
		sdkjAppPermissions = permissions;
	}
}
