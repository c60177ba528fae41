/*
 * Config item for character sequences.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

import com.evrovan.bluetooth.output.unit.Config.Character.AllCharacter;

/**
 * Character-sequence item: the value is hex ("0D0A"), shown by name ("CR LF") as a row of
 * single-character choices (UI type 6).
 */
public class InputSelectChar extends InputChoose {
    public InputSelectChar(String send_content, String describing) {
        // The shown form is derived from the hex value, e.g. "0D0A" becomes "CR LF". The choice
        // list holds all 128 characters.
        super(send_content, describing, 6, AllCharacter.GetAllText(send_content), AllCharacter.GetAllCharacter());
    }
}
