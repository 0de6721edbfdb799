/*
 * Login state of the device, built from broadcast extras: a LOGIN_STATUS flag and the id of the
 * logged-in user.
 */
package jp.co.velralio.ssdk.wrapper.auth.data;

import android.os.Bundle;

/**
 * 本体のログイン状態(ログイン中か否かと、ログイン中のユーザ)。
 */
public class AuthState {

    /** ログイン状態のエクストラ(boolean) */
    private static final String EXTRA_LOGIN_STATUS = "LOGIN_STATUS";

    /** ユーザIDのエクストラ */
    private static final String EXTRA_USER_ID = "USER_ID";

    private final LOGIN_STATUS mLoginStatus;
    private final String mUserId;

    /**
     * @param loginStatus ログイン状態
     * @param userId ログイン中のユーザID(ログアウト中はnull)
     */
    public AuthState(LOGIN_STATUS loginStatus, String userId) {
        mLoginStatus = loginStatus;
        mUserId = userId;
    }

    /**
     * インテントエクストラ(LOGIN_STATUS, USER_ID)からログイン状態を生成する。
     *
     * @param extras エクストラ(nullも可)
     * @return ログイン状態
     */
    public static AuthState fromExtras(Bundle extras) {
        // Missing extras, or a false or absent LOGIN_STATUS, give LOGOUT with a null user and
        // ignore any USER_ID present.
        if (extras == null || !extras.getBoolean(EXTRA_LOGIN_STATUS, false)) {
            return new AuthState(LOGIN_STATUS.LOGOUT, null);
        }
        // A true flag gives LOGIN even when USER_ID is missing, in which case the user id is null.
        return new AuthState(LOGIN_STATUS.LOGIN, extras.getString(EXTRA_USER_ID));
    }

    /**
     * @return ログイン状態
     */
    public LOGIN_STATUS getLoginStatus() {
        return mLoginStatus;
    }

    /**
     * @return ログイン中のユーザID
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * ログイン状態.
     */
    public enum LOGIN_STATUS {
        /** ログイン中 */
        LOGIN,
        /** ログアウト中 */
        LOGOUT
    }
}
