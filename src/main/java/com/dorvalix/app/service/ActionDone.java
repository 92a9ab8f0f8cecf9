/*
 * Callback with no arguments or result, run once an action has finished.
 */
package com.dorvalix.app.service;

/**
 * Action完成后做什么操作
 * 
 */
public interface ActionDone {
	public void done();
}
