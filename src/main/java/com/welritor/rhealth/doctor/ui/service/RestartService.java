package com.welritor.rhealth.doctor.ui.service;

/**
 * Holds no members.
 */
public class RestartService {
}
