// Stand-in for the host: Unity's communicator, no part of the SDK. Plug-ins register a receiver
// per domain and send their replies back; the host's side (requestAsync, requestSync, responses)
// plays Unity for runs and tests.
package com.caltato.communicator;

import com.caltato.communicator.Interface.GpmCommunicatorReceiver;
import com.caltato.communicator.vo.GpmCommunicatorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpmCommunicatorPlugin {
    private static final Map<String, GpmCommunicatorReceiver> receivers = new HashMap<>();
    /** Replies sent by plug-ins, oldest first. */
    public static final List<GpmCommunicatorMessage> responses = new ArrayList<>();

    public static void addReceiver(String domain, GpmCommunicatorReceiver receiver) {
        receivers.put(domain, receiver);
    }

    public static void sendResponseMessage(GpmCommunicatorMessage message) {
        responses.add(message);
    }

    /** Hands a request to its domain's receiver; replies arrive later in responses. */
    public static void requestAsync(GpmCommunicatorMessage message) {
        receivers.get(message.domain).onRequestMessageAsync(message);
    }

    /** Hands a request to its domain's receiver and returns its answer. */
    public static GpmCommunicatorMessage requestSync(GpmCommunicatorMessage message) {
        return receivers.get(message.domain).onRequestMessageSync(message);
    }
}
