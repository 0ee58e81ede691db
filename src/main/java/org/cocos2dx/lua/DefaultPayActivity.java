package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's base activity on the engine's activity; ThirdActivity is built on it. */
public class DefaultPayActivity extends Cocos2dxActivity {
}
