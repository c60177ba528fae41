/*
 * Gathers byte chunks in order and joins them into one array. len tracks the total byte count, and
 * pos is only a write offset during toArray.
 */
package com.welritor.rcp;

import java.util.ArrayList;

/**已支持ANDRIOD字节缓存*/
public class RCPBytesBuffer {
	int len;
	int pos;
	ArrayList<byte[]> buffers;
	
	public RCPBytesBuffer(){
		len=0;
		pos=0;
		buffers=new ArrayList<byte[]>();
	}
	
	public void Push(byte[] inItem){
		// Cloning means later changes to the caller's array do not affect the buffered chunk.
		buffers.add(inItem.clone());
        len = len + inItem.length;
	}

	/**
	 * Copies outlen bytes starting at inpos. For example, a 10-byte array with inpos 2 and outlen
	 * 3 copies indexes 2 to 4. When outlen equals the array length, the whole array is pushed and
	 * inpos is ignored.
	 */
	public void Push(byte[] inItem,int inpos,int outlen){
		if (outlen == inItem.length)
            Push(inItem);
        else
        {
            byte[] tempBuffer = new byte[outlen];

            int end =outlen+inpos;

            for (int i = inpos; i < end; i++)
            {
            	tempBuffer[i-inpos] = inItem[i];
            }

            buffers.add(tempBuffer);

            len = len + outlen;
        }
	}

	public byte[] toArray(){
		byte[] output = new byte[len];

        byte [] temp; 
        int size = buffers.size();

        for (int i = 0; i < size; i++)
        {
            temp = buffers.get(i);
            for (int i2 = 0; i2 < temp.length; i2++)
            {
            	output[pos+i2] = temp[i2];
            }
            
            pos = pos + temp.length;
        }
        // Clearing after the copy empties the buffer, so a second call returns an empty array.
        this.Clear();
        return output;		
	}
	
	public void Clear(){
		buffers.clear();
		len=0;
		pos=0;
	}
}
