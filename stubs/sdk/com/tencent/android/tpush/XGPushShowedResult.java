// Stand-in for the push SDK (XG): a push notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
