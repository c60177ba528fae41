/*
 * Config item for on/off settings.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

/**
 * On/off item ("1"/"0"), shown as a toggle (UI type 0).
 */
public class InputStateSwitch extends InputBase {
    public InputStateSwitch(String send_content, String describing) {
        // The show content is the send value itself.
        super(send_content, describing, 0, send_content);
    }
}
