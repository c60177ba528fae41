/*
 * Holds the string constants shared by the USB code: broadcast action names, preference keys for
 * the charge thresholds, a stop command and accessory identification strings. The identification
 * strings are not final and can be reassigned at runtime.
 */
package com.evrovan.usb.data;

public class UsbConnectConstant {
	public static final String ACTION_USB_PERMISSION = "com.gs.USB_PERMISSION";   
	public static final String SendCommandAction="evrovan.intent.action.usb.send";
	public static final String ChargeNormal="ChargeNormal";
	public static final String ChargeWarn="ChargeWarn";
	public static final String ChargeFast="ChargeFast";
	public static final String UsbStopCommand="{G1}"; 
	public static String ManufacturerString="mManufacturer=Evrovan";
	public static String ModelString1="mModel=Evrovan Scanner";
	public static String VersionString="mVersion=1.0";
	public static final String SendCommand = "SendCommand";
	public static final String ChargeModeAction = "evrovan.intent.action.usb.chargemode";
}
