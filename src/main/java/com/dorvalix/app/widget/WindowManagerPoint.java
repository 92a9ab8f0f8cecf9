package com.dorvalix.app.widget;

/** Held as a field by the old LazyQueuSet, which never uses it. */
public class WindowManagerPoint {
}
