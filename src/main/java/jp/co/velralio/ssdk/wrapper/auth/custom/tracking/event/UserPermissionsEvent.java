/*
 * Wraps one USER_PERMISSIONS notification, one chunk of the reply to a
 * GetAllUserPermissionsCommand request. The constructor rejects other actions. It reads the
 * chunk's user list, the total count and the last-chunk flag from the extras, and the getters
 * return these unchanged.
 */
package jp.co.velralio.ssdk.wrapper.auth.custom.tracking.event;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.Subject;
import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.intent.Constants;
import jp.co.velralio.ssdk.framework.common.SsdkEvent;

/**
 * 全ユーザの権限問い合わせの応答(USER_PERMISSIONS)。<br>
 * 利用者の一覧は複数回に分けて通知され、最後の通知はLAST_LISTがtrueとなる。
 */
public class UserPermissionsEvent extends SsdkEvent {

    /** アクション */
    public static final String ACTION = Constants.ACTION_USER_PERMISSIONS;

    /** この通知に含まれる利用者 */
    private final ArrayList<Subject> mSubjects;

    /** 利用者の総数 */
    private final int mSubjectCount;

    /** 最後の通知か */
    private final boolean mLast;

    /**
     * コンストラクタ。インテントエクストラのSUBJECT_LIST、SUBJECT_COUNT、LAST_LISTを取得する。
     *
     * @param event SSDKより受け取ったイベント
     */
    @SuppressWarnings("unchecked")
    public UserPermissionsEvent(SsdkEvent event) {
        super(event.getIntent());

        // Thrown before any extras are read, so callers must pass only USER_PERMISSIONS events.
        if (!ACTION.equals(getAction())) {
            throw new IllegalArgumentException("unsupported action");
        }

        Bundle extras = getExtras();
        ArrayList<Subject> subjects = (ArrayList<Subject>) extras.getSerializable(Constants.EXTRA_SUBJECT_LIST);
        // A missing list becomes an empty one, so getSubjects never returns null.
        mSubjects = subjects != null ? subjects : new ArrayList<Subject>();
        // Without a SUBJECT_COUNT extra the total falls back to this chunk's size. For example, a
        // chunk of 20 entries with no count reports 20.
        mSubjectCount = extras.getInt(Constants.EXTRA_SUBJECT_COUNT, mSubjects.size());
        // Defaults to false, so a chunk lacking LAST_LIST does not end the stream in
        // GetAllUserPermissionsCommand.
        mLast = extras.getBoolean(Constants.EXTRA_LAST_LIST, false);
    }

    /**
     * この通知に含まれる利用者を取得する。
     *
     * @return 利用者の一覧
     */
    public ArrayList<Subject> getSubjects() {
        return mSubjects;
    }

    /**
     * 利用者の総数を取得する。
     *
     * @return 利用者の総数
     */
    public int getSubjectCount() {
        return mSubjectCount;
    }

    /**
     * 最後の通知かを取得する。
     *
     * @return 最後の通知の場合true
     */
    public boolean isLast() {
        return mLast;
    }
}
