/*
 * Fragment with no members; it adds nothing to the support Fragment.
 */
package com.dorvalix.app.fragment;

import android.support.v4.app.Fragment;

public class EmptyFragment extends Fragment {
}
