/*
 * Mutable holder of the credentials that a login request sends. Every field starts null, and
 * LoginRequestCommand copies all four getters into extras.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.ui.data;

import java.io.Serializable;

/**
 * ログイン要求の入力(ユーザID、パスワード、カードID、メールアドレス)。
 * 画面パラメータとしてインテントで受け渡せるようSerializableとする。
 */
public class LoginRequestInput implements Serializable {

    /**
     * Kept fixed so that instances written before a field change still deserialize. Fields absent
     * from the stream stay null.
     */
    private static final long serialVersionUID = 1L;

    private String mUserId;
    private String mPassword;
    private String mCardId;
    private String mEmail;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
