// Stand-in for the host: the receiver interface of Unity's communicator, no part of the SDK.
package com.caltato.communicator.Interface;

import com.caltato.communicator.vo.GpmCommunicatorMessage;

public interface GpmCommunicatorReceiver {
    void onRequestMessageAsync(GpmCommunicatorMessage message);

    GpmCommunicatorMessage onRequestMessageSync(GpmCommunicatorMessage message);
}
