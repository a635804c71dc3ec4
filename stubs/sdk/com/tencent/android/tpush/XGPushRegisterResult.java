// Stand-in for the push SDK (XG): result of a push registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
