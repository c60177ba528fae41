// Stand-in for the Tencent IM SDK (com.tencent.imsdk.ext.group, older API shape): a pending group request. The stand-in IM keeps no groups, so none is ever made.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
}
