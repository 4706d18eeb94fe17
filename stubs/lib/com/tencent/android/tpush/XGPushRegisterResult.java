/* Stand-in for the push SDK's registration result: an empty type, only used as a parameter type. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
