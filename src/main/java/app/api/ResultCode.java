/*
 * Pairs each result name with a fixed int code, readable through the public field or getCode().
 */
package app.api;

public enum ResultCode {

    SUCCESS(200),
    SUCCESS_PRELOAD(2001),
    ERROR_SERVER(400),
    ERROR_SERVER_NOT_EXIST(404),
    NETWORK_DISCONNECTED(99999);

    public final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
