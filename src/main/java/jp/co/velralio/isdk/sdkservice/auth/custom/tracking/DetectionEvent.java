/*
 * Serializable carrier for one usage record reported by the SDK service: the user, the count type
 * and count, and the job's colour, duplex, paper, scan-size and sending details. It travels as an
 * intent extra through Java serialization, so its field names and types form the format both sides
 * must share.
 */
package jp.co.velralio.isdk.sdkservice.auth.custom.tracking;

import java.io.Serializable;

/**
 * SDKサービスが検知したジョブの使用量(DETECTION_EVENTのエクストラ)。
 * <p>
 * countType: 0 コピー, 1 スキャン, 2 プリント, 3 FAX送信, 4 FAX受信, 5 ステープル
 */
public class DetectionEvent implements Serializable {

    /**
     * Both ends must share this value, or deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * An int code whose meanings are listed in the class comment; other values are not rejected.
     */
    private int countType;
    private int count;
    private String colorMode;
    private String duplexMode;
    private String paperSize;
    private String paperKind;
    private int paperWidth;
    private int paperLength;
    /**
     * These four fields have no setters here, so an instance built in this process leaves them
     * null or 0; they are filled by deserialization.
     */
    private String scanSize;
    private int sendCount;
    private String lineType;
    private long sendTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCountType() {
        return countType;
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getColorMode() {
        return colorMode;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public String getDuplexMode() {
        return duplexMode;
    }

    public void setDuplexMode(String duplexMode) {
        this.duplexMode = duplexMode;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public String getPaperKind() {
        return paperKind;
    }

    public void setPaperKind(String paperKind) {
        this.paperKind = paperKind;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public int getPaperLength() {
        return paperLength;
    }

    public void setPaperLength(int paperLength) {
        this.paperLength = paperLength;
    }

    public String getScanSize() {
        return scanSize;
    }

    public int getSendCount() {
        return sendCount;
    }

    public String getLineType() {
        return lineType;
    }

    public long getSendTime() {
        return sendTime;
    }
}
