/*
 * Holds one shared error constant with its int code.
 */
package app.api.error;

public enum CommonErrorCode {
    COMMON_ERROR(90000);

    public final int code;

    CommonErrorCode(int code) {
        this.code = code;
    }
}
