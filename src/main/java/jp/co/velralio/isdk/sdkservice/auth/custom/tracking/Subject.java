/*
 * Per-user permission flags for copy and print, split by black versus full colour and by large
 * versus small size, sent to and from the SDK service as a serialized intent extra. Each flag is a
 * plain boolean with a getter and setter, and nothing links the flags, so a new Subject has all
 * eight false until they are set.
 */
package jp.co.velralio.isdk.sdkservice.auth.custom.tracking;

import java.io.Serializable;

/**
 * 利用者ごとの権限設定(コピー・プリントの白黒/フルカラー、大/小サイズ)。<br>
 * SDKサービスとの間でIntentのエクストラ(SUBJECT_LIST)として送受信する。
 */
public class Subject implements Serializable {

    /**
     * Must match on both sides of the intent, or deserialization throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ties the flags to one user; it stays null until setUserId is called.
     */
    private String userId;

    private boolean copyBlackLarge;
    private boolean copyBlackSmall;
    private boolean copyFullColorLarge;
    private boolean copyFullColorSmall;

    /**
     * The print flags mirror the copy flags one for one, under the prt prefix.
     */
    private boolean prtBlackLarge;
    private boolean prtBlackSmall;
    private boolean prtFullColorLarge;
    private boolean prtFullColorSmall;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCopyBlackLarge() {
        return copyBlackLarge;
    }

    public void setCopyBlackLarge(boolean copyBlackLarge) {
        this.copyBlackLarge = copyBlackLarge;
    }

    public boolean isCopyBlackSmall() {
        return copyBlackSmall;
    }

    public void setCopyBlackSmall(boolean copyBlackSmall) {
        this.copyBlackSmall = copyBlackSmall;
    }

    public boolean isCopyFullColorLarge() {
        return copyFullColorLarge;
    }

    public void setCopyFullColorLarge(boolean copyFullColorLarge) {
        this.copyFullColorLarge = copyFullColorLarge;
    }

    public boolean isCopyFullColorSmall() {
        return copyFullColorSmall;
    }

    public void setCopyFullColorSmall(boolean copyFullColorSmall) {
        this.copyFullColorSmall = copyFullColorSmall;
    }

    public boolean isPrtBlackLarge() {
        return prtBlackLarge;
    }

    public void setPrtBlackLarge(boolean prtBlackLarge) {
        this.prtBlackLarge = prtBlackLarge;
    }

    public boolean isPrtBlackSmall() {
        return prtBlackSmall;
    }

    public void setPrtBlackSmall(boolean prtBlackSmall) {
        this.prtBlackSmall = prtBlackSmall;
    }

    public boolean isPrtFullColorLarge() {
        return prtFullColorLarge;
    }

    public void setPrtFullColorLarge(boolean prtFullColorLarge) {
        this.prtFullColorLarge = prtFullColorLarge;
    }

    public boolean isPrtFullColorSmall() {
        return prtFullColorSmall;
    }

    public void setPrtFullColorSmall(boolean prtFullColorSmall) {
        this.prtFullColorSmall = prtFullColorSmall;
    }
}
