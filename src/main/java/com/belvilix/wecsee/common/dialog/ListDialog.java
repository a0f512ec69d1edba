/*
 * Shows a titled, vertical list of strings in a RecyclerView. The constructor stores the list,
 * callback and title, sets the layout and then runs init, which finds the views and binds the
 * adapter. Tapping a row passes that row's string to the callback and then dismisses the dialog.
 */
package com.belvilix.wecsee.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvilix.R;
import com.belvilix.wecsee.callback.ListCallBack;
import com.belvilix.wecsee.common.DividerItemDecoration;
import com.belvilix.wecsee.common.FullyLinearLayoutManager;

import java.util.List;

public class ListDialog extends Dialog {

    private TextView tvTitle;
    private String titleStr;
    private RecyclerView mRecycler;
    private DataAdapter mAdapter;
    private List<String> mSelectList;
    private ListCallBack mCallBack;

    /**
     * setContentView must come before init, because init looks up views in that layout.
     */
    public ListDialog(@NonNull Context context, List<String> mSelectList, ListCallBack mCallBack, String titleStr) {
        super(context, R.style.LoadingDialog);
        this.mSelectList = mSelectList;
        this.mCallBack = mCallBack;
        this.titleStr = titleStr;
        setContentView(R.layout.view_list_dialog_layout);
        init(context);
    }

    private void init(Context context) {
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvTitle.setText(titleStr);
        mRecycler = findViewById(R.id.recyclerView_list);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(fullyLinearLayoutManager);
        mRecycler.addItemDecoration(new DividerItemDecoration(context, 0, 1, context.getResources().getColor(R.color.gray_e7)));
        // The adapter binds each string to the list_tv text in item_list_layout.
        mAdapter = new DataAdapter(R.layout.item_list_layout, mSelectList);
        mRecycler.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCallBack.resultListStr(mSelectList.get(position));
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Binds each string to a single text view. It is an inner class, so it holds a reference to
     * the dialog.
     */
    class DataAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        DataAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.list_tv, item);
        }
    }
}
