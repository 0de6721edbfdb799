/*
 * Carries the answer to an external authentication request, which ExternalAuthResponseCommand
 * later copies field by field into a broadcast. Every field except the email is final and set by
 * the constructor. The email stays null until setEmail is called, so it must be set before the
 * command executes for it to be sent.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.logic.data;

import jp.co.velralio.ssdk.wrapper.auth.permission.MfpFunctionPermissions;

/**
 * 外部認証要求に対する応答(認証結果、ユーザ情報、機能の権限)。
 */
public class ExtLoginResponse {

    /**
     * Expected to be the ID from the incoming ExtLoginRequest, which that class documents as the
     * value to attach to the response.
     */
    private final String mRequestId;
    private final boolean mResult;
    private final String mUserId;
    private final String mUserName;
    private final String mDisplayName;
    private final String mPassword;
    /**
     * May be null; the command then sends no permission extras at all.
     */
    private final MfpFunctionPermissions mPermissions;
    private String mEmail;

    /**
     * @param reqId 要求ID
     * @param result 認証結果
     * @param userId ユーザID
     * @param userName ユーザ名
     * @param displayName 表示名
     * @param passwd パスワード
     * @param permissions 機能の権限
     */
    public ExtLoginResponse(String reqId, boolean result, String userId, String userName, String displayName,
                            String passwd, MfpFunctionPermissions permissions) {
        mRequestId = reqId;
        mResult = result;
        mUserId = userId;
        mUserName = userName;
        mDisplayName = displayName;
        mPassword = passwd;
        mPermissions = permissions;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public boolean getResult() {
        return mResult;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPassword() {
        return mPassword;
    }

    public MfpFunctionPermissions getPermissions() {
        return mPermissions;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
