/*
 * Holds the fields of an external authentication request: request ID, user ID, password and the
 * requesting application. They are read once from a broadcast's extras. All fields are final and
 * set only in the constructor.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.logic.data;

import android.os.Bundle;

import jp.co.velralio.isdk.sdkservice.auth.custom.logic.intent.Constants;

/**
 * 本体からの外部認証要求の内容。
 */
public class ExtLoginRequest {

    private final String mRequestId;
    private final String mUserId;
    private final String mPassword;
    private final String mSupplicantReqApp;

    /**
     * インテントエクストラから要求内容を取得する。
     *
     * @param extras 外部認証要求のエクストラ
     */
    public ExtLoginRequest(Bundle extras) {
        // A null Bundle is replaced with an empty one, so every field ends up null instead of the
        // constructor throwing.
        Bundle b = extras == null ? new Bundle() : extras;
        mRequestId = b.getString(Constants.EXTRA_REQUEST_ID);
        mUserId = b.getString(Constants.EXTRA_USER_ID);
        mPassword = b.getString(Constants.EXTRA_PASSWORD);
        mSupplicantReqApp = b.getString(Constants.EXTRA_SUPPLICANT_REQUEST_APPLICATION);
    }

    /** @return 要求ID(応答に付ける) */
    public String getRequestID() {
        return mRequestId;
    }

    /** @return ユーザID */
    public String getUserID() {
        return mUserId;
    }

    /** @return パスワード */
    public String getPassword() {
        return mPassword;
    }

    /** @return 認証を要求したアプリケーション */
    public String getSupplicantReqApp() {
        return mSupplicantReqApp;
    }
}
