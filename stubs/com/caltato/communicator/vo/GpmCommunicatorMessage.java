// Stand-in for the host: the message of Unity's communicator, no part of the SDK.
package com.caltato.communicator.vo;

public class GpmCommunicatorMessage {
    public String domain;
    public String data;
    public String extra;

    public GpmCommunicatorMessage(String domain, String data, String extra) {
        this.domain = domain;
        this.data = data;
        this.extra = extra;
    }
}
