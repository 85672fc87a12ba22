// Stand-in for Heytap (OPPO) push's data message (com.heytap.msp.push.mode.DataMessage), written
// from the app's Oppo*DataMessageCallbackService: a pass-through message; getContent() = its body.
package com.heytap.msp.push.mode;

public class DataMessage {

    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{content=" + content + "}";
    }
}
