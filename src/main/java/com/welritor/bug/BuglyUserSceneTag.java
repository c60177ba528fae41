/*
 * Names the default scene tag, value 1, the same value BugManager falls back to.
 */
package com.welritor.bug;

/**
 * 异常日志标记
 */
public class BuglyUserSceneTag {

    public static final int DEFAULT = 1;//默认的

}
