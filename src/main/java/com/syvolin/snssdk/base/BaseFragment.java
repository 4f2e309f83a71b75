package com.syvolin.snssdk.base;

import android.support.v4.app.Fragment;

/**
 * Base of the community's plain pages.
 */
public class BaseFragment extends Fragment {
}
