// Stand-in for Flutter's BinaryMessenger: keeps each channel's handler under the channel's name,
// and delivers what the Dart side sends on that name to it, with the sender's reply callback.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channelName, MethodChannel.MethodCallHandler handler) {
        handlers.put(channelName, handler);
    }

    /**
     * The Dart side's entry: the handler set for channelName answers through reply.
     */
    public void send(String channelName, MethodCall call, MethodChannel.Result reply) {
        // A channel with no handler throws NullPointerException here, unlike Flutter, which
        // replies empty.
        handlers.get(channelName).onMethodCall(call, reply);
    }
}
