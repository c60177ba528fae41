// Stand-in for the Tencent IM SDK (com.tencent.imsdk.ext.sns, older API shape): a pending friend request. The stand-in IM keeps no friend lists, so none is ever made.
package com.tencent.imsdk.ext.sns;

public class TIMFriendFutureItem {
}
