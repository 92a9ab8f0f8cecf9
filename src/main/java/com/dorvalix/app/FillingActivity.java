/*
 * Activity with no members of its own; all behaviour comes from BaseFragmentActivity.
 */
package com.dorvalix.app;

public class FillingActivity extends BaseFragmentActivity{
}
