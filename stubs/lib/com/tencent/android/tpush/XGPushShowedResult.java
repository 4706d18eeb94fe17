/* Stand-in for the push SDK's shown-notification result: an empty type, only used as a parameter type. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
