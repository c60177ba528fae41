// Stand-in for the Tencent IM SDK (com.tencent.imsdk, older API shape): base of a message element.
package com.tencent.imsdk;

public abstract class TIMElem {
}
