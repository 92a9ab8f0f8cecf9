package com.dorvalix.app;

/**
 * Base of the plain screens: the same as BaseFragmentActivity (on AppManager's stack from onCreate to onDestroy).
 */
public class BaseActivity extends BaseFragmentActivity {
}
