/*
 * Config item that also offers a list of choices.
 */
package com.evrovan.bluetooth.output.unit.Config.Input;

import java.util.ArrayList;

public interface IInputChoose extends IInputBase {
	ArrayList<ArrayList<String>> ShowArrayList();
}
