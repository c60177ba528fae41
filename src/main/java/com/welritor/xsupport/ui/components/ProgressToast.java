package com.welritor.xsupport.ui.components;

/**
 * 加载提示，与 rhealth 的 ProgressToast 共用同一份状态
 */
public class ProgressToast extends com.welritor.rhealth.library.ui.cell.ProgressToast {
}
