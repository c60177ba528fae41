package com.welritor.rhealth.doctor;

import com.welritor.rhealth.library.LibApplication;

/**
 * The app's application base: its static loader is the library's, so ApplicationLike.loader is
 * the one shared ApplicationLoader.
 */
public abstract class ApplicationLike extends LibApplication {
}
