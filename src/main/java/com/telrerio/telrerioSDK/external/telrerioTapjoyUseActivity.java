/*
 * Subclasses Cocos2dxActivity without adding or overriding anything.
 */
package com.telrerio.telrerioSDK.external;

import org.cocos2dx.lib.Cocos2dxActivity;

public class telrerioTapjoyUseActivity extends Cocos2dxActivity {
}
