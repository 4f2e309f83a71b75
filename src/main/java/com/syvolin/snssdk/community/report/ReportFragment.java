/*
 * Screen where the user types a reason and reports an item whose type and id come in the fragment
 * arguments. newInstance stores them under "type" and "id" and onCreate reads them back. On send,
 * doReport shows the loading indicator and asks the presenter to check the text. It then either
 * shows a message and stops, or hides the keyboard and hands type, id and content to the
 * presenter. The presenter answers through onReportSuccess, which closes the activity, or
 * onReportFailure; both dismiss the loading indicator.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.snssdk.utils.LoadingHelper;

/**
 * 举报
 */

public class ReportFragment extends BasePresentFragment<ReportContract.Presenter> implements ReportContract.View {

    private int mType;
    private String mId;
    private ProgressDialogFragment mProgressDialog;
    protected LoadingHelper mLoadingHelper;

    @BindView(R.id.report_edit)
    EditText mReportEdit;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This only warns once the text reaches 200 characters; the text is not cut, and the
            // warning repeats on every further change while the length stays at or above 200.
            if (s.length() >= 200) {
                showMessage(R.string.input_comment_long);
            }
        }
    };

    public static ReportFragment newInstance(int type, String id) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not built through newInstance or given
        // arguments some other way, and this line would then throw.
        mType = getArguments().getInt("type");
        mId = getArguments().getString("id");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_fragment_report, null);
        // bind assigns mReportEdit, so it must run before the listener is added on the next line.
        ButterKnife.bind(this, view);
        mReportEdit.addTextChangedListener(textWatcher);
        mProgressDialog = new ProgressDialogFragment();
        mLoadingHelper = new LoadingHelper(getActivity());
        return view;
    }

    @Override
    protected ReportContract.Presenter createPresenter() {
        return new ReportPresenter(this);
    }

    @OnClick(R.id.report_send)
    public void doReport() {
        // Loading is shown before validation, so each early return below has to dismiss it itself.
        mLoadingHelper.showLoading();
        String content = mReportEdit.getText().toString().trim();
        // The presenter returns -1 for empty text, -2 for fewer than 10 characters, else 0; for
        // example "  too short " trims to 9 characters and gives -2.
        int state = getPresenter().checkReportContent(content);
        if (state == -2) {
            showMessage(R.string.input_comment_short);
            mLoadingHelper.dismissLoading();
            return;
        }
        if (state == -1) {
            showMessage(R.string.please_input_comment_content);
            mLoadingHelper.dismissLoading();
            return;
        }
        hideSystemKeyBoard();
        // Loading stays visible until the presenter calls onReportSuccess or onReportFailure.
        getPresenter().doReport(getActivity(), mType,mId, content);
    }

    /**
     * 收起键盘
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(),0);
    }

    @Override
    public void onReportSuccess(int type) {
        showMessage(R.string.report_community_success);
        mLoadingHelper.dismissLoading();
        // finish() closes the whole hosting activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onReportFailure(int type) {
        showMessage(R.string.report_community_fail);
        mLoadingHelper.dismissLoading();
    }

}
