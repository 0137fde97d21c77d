/*
 * Abstract base for tab screens; it adds nothing to BaseCommonActivity.
 */
package com.jalrevo.zjbjc.ui;

import com.jalrevo.core.activity.BaseCommonActivity;

public abstract class TabActivity extends BaseCommonActivity{
}
