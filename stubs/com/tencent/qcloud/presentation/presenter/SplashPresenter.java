// Stand-in for the Tencent IM chat demo's presentation layer (com.tencent.qcloud.presentation): the
// splash presenter, which the app names only as a field type.
package com.tencent.qcloud.presentation.presenter;

public class SplashPresenter {
}
