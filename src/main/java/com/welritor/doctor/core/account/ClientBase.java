package com.welritor.doctor.core.account;

/**
 * 用户账户基类
 */
public class ClientBase {
}
