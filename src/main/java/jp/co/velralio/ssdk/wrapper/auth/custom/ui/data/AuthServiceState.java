/*
 * Immutable pair of an authentication service state and the trigger that led to it, built from
 * broadcast extras by fromExtras. The names in the STATE and TRIGGER extras are matched exactly
 * against enum constant names. Missing or unknown names become null instead of failing.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.data;

import android.os.Bundle;

import jp.co.velralio.isdk.sdkservice.auth.custom.ui.intent.Constants;

/**
 * 認証サービスの状態と、その状態になった契機。
 */
public class AuthServiceState {

    /** 認証サービスの状態 */
    private final STATE mState;

    /** 状態変化の契機(不明な場合はnull) */
    private final TRIGGER mTrigger;

    /**
     * コンストラクタ。
     *
     * @param state 状態
     * @param trigger 契機(nullも可)
     */
    public AuthServiceState(STATE state, TRIGGER trigger) {
        mState = state;
        mTrigger = trigger;
    }

    /**
     * インテントエクストラ(STATE, TRIGGER)から状態を生成する。
     *
     * @param extras エクストラ(nullも可)
     * @return 認証サービス状態
     */
    public static AuthServiceState fromExtras(Bundle extras) {
        // Null extras give an object whose state and trigger are both null, so callers must handle
        // null from either getter.
        if (extras == null) {
            return new AuthServiceState(null, null);
        }
        return new AuthServiceState(
                STATE.fromName(extras.getString(Constants.EXTRA_STATE)),
                TRIGGER.fromName(extras.getString(Constants.EXTRA_TRIGGER)));
    }

    /**
     * 認証サービスの状態を取得する。
     *
     * @return 状態
     */
    public STATE getState() {
        return mState;
    }

    /**
     * 状態変化の契機を取得する。
     *
     * @return 契機。通知されていない場合はnull
     */
    public TRIGGER getTrigger() {
        return mTrigger;
    }

    @Override
    public String toString() {
        // Prints, for example, LOGIN(LOGIN_SUCCEEDED), or null(null) when both values are unknown.
        return mState + "(" + mTrigger + ")";
    }

    /**
     * 認証サービスの状態。
     */
    public enum STATE {
        /** 準備中(カスタム認証の準備完了前) */
        IDLE,
        /** ログアウト中 */
        LOGOUT,
        /** ログイン処理中 */
        LOGIN_OPERATING,
        /** ログイン中 */
        LOGIN,
        /** ログアウト処理中 */
        LOGOUT_OPERATING;

        /**
         * 名前より状態を返す。存在しない名前の場合はnullを返す。
         *
         * @param name 名前
         * @return 状態
         */
        public static STATE fromName(String name) {
            // Unlike valueOf, which throws on an unknown name or on null, this search returns
            // null. For example, fromName("login") is null because matching is case-sensitive.
            for (STATE s : values()) {
                if (s.name().equals(name)) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * 状態変化の契機。
     */
    public enum TRIGGER {
        /** ログイン開始 */
        LOGIN_STARTED,
        /** ログイン成功 */
        LOGIN_SUCCEEDED,
        /** ログイン失敗 */
        LOGIN_FAILED,
        /** ログアウト開始 */
        LOGOUT_STARTED,
        /** ログアウト成功 */
        LOGOUT_SUCCEEDED,
        /** ログアウト失敗 */
        LOGOUT_FAILED;

        /**
         * 名前より契機を返す。存在しない名前の場合はnullを返す。
         *
         * @param name 名前
         * @return 契機
         */
        public static TRIGGER fromName(String name) {
            // Same lookup as STATE.fromName: exact and case-sensitive, with null for an unknown or
            // null name.
            for (TRIGGER t : values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }
}
