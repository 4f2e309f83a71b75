package com.syvolin.snssdk.fragment;

import android.support.v4.app.DialogFragment;

/**
 * A waiting dialog a page may show while a request runs.
 */
public class ProgressDialogFragment extends DialogFragment {
}
