/*
 * Builds its arguments by borrowing those of a ShareMoreFragment made for the same file and type.
 */
package com.syvolin.car.camera.fragment;

/**
 * Shares one file of the given MIME type to an installed app of the user's choice.
 */
public class ShareDialogFragment extends ShareMoreFragment {

    public static ShareDialogFragment newInstance(String mimeType, String filePath) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        // ShareMoreFragment.newInstance takes the path before the MIME type, the reverse of this
        // method's order.
        fragment.setArguments(ShareMoreFragment.newInstance(filePath, mimeType, "").getArguments());
        return fragment;
    }
}
