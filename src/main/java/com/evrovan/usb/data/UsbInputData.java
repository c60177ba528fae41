/*
 * Filters input data so that, once an ignore listener is set, every item goes to it and isShow
 * returns false. Without a listener, the parent's rule decides.
 */
package com.evrovan.usb.data;

import com.evrovan.communal.data.InputData;
import com.evrovan.usb.connect.listener.OnIgnoreDataListener;

public class UsbInputData extends InputData {

	private OnIgnoreDataListener myOnIgnoreDataListener=null;
	
	@Override
	public boolean isShow(String data) {
		if(myOnIgnoreDataListener!=null){
			myOnIgnoreDataListener.IgnoreData(data);
			return false;
		}
		return super.isShow(data); 
	} 
	public void setOnIgnoreDataListener(OnIgnoreDataListener onIgnoreDataListener){
		this.myOnIgnoreDataListener=onIgnoreDataListener;
	}

}
