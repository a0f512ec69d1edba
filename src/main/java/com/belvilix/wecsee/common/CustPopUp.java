/*
 * A drop-down popup that lists strings in a vertical RecyclerView. The constructor stores its
 * arguments and calls init(), which inflates the layout and sets up the window. The first show()
 * call builds the PopAdapter and its click handler, and later calls only re-anchor the window.
 * Picking a row passes the raw string to the listener and closes the popup. The show variant that
 * takes a CustDownTextView also resolves the string through DeviceHelperUtils.getDeviceName and
 * writes the result into that view.
 */
package com.belvilix.wecsee.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.PopAdapter;
import com.belvilix.wecsee.common.views.CustDownTextView;
import com.belvilix.wecsee.utils.DeviceHelperUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CustPopUp extends PopupWindow {

    private PopAdapter mPopAdapter;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private List<String> mList;
    private int mType;
    private String selectItem;
    private CustDownTextViewItemListener itemListener;
    /**
     * True until the first show() call, so the adapter and click handler are built exactly once;
     * the CustDownTextView captured by that first call stays the target for every later click, and
     * if show(View) runs first, no view is ever updated.
     */
    private boolean myIsDirty = true;

    /**
     * Skips init(), so no content view or RecyclerView is created here.
     */
    public CustPopUp() {

    }

    public CustPopUp(Context context, int width, int height, List<String> list, int type, String select, CustDownTextViewItemListener listener) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mList = list;
        mType = type;
        selectItem = select;
        itemListener = listener;
        init();
    }

    /**
     * Must finish before show(), because show() sets the adapter on mRecyclerView.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_popup_item, null);
        mRecyclerView = view.findViewById(R.id.popup_lv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        setPopup(view);
    }

    private void setPopup(View contentView) {

        if (null != contentView) {
            // Outside touches only dismiss the window because a non-null background is also set
            // below.
            this.setOutsideTouchable(true);
            this.setContentView(contentView);
            this.setWidth(mWidth);
            this.setHeight(500);
            //设置非null才能点击外部消失
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches that reach the root content view's own listener close the popup, and
            // returning true consumes them.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismiss();
                    return true;
                }
            });
        }
    }

    public void show(View v, final CustDownTextView ctv) {
        if (myIsDirty) {
            myIsDirty = false;
            mPopAdapter = new PopAdapter(R.layout.view_top_popup_item, mList, mType, selectItem);
            mRecyclerView.setAdapter(mPopAdapter);
            mPopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    if (mList != null) {
                        // The view text is set whenever the returned observable emits, while the
                        // listener below receives the unresolved list string straight away.
                        DeviceHelperUtils.getDeviceName(mList.get(i)).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                ctv.setContent(s);
                            }
                        });

                        if (itemListener != null) {
                            itemListener.itemListener(mList.get(i));
                        }
                    }
                    // Runs even when mList is null, so a click always closes the popup.
                    dismiss();
                }
            });
        }
        showAsDropDown(v);
    }

    public void show(View v) {
        if (myIsDirty) {
            myIsDirty = false;
            mPopAdapter = new PopAdapter(R.layout.view_top_popup_item, mList, mType, selectItem);
            mRecyclerView.setAdapter(mPopAdapter);
            mPopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    if (mList != null) {
                        if (itemListener != null) {
                            itemListener.itemListener(mList.get(i));
                        }
                    }
                    dismiss();
                }
            });
        }
        showAsDropDown(v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Receives the exact string stored in the list at the clicked position.
     */
    public interface CustDownTextViewItemListener {
        void itemListener(String item);
    }

}
