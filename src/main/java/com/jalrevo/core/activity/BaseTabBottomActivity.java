package com.jalrevo.core.activity;

/**
 * Tab Bottom Activity base
 * 
 */
public abstract class BaseTabBottomActivity extends BaseCommonActivity {



}
