/*
 * Shows the lock's users for one session and lets the user delete them. doBusiness sends a 'P'
 * command with argument "1" through NativeCommands and parses the XML reply into LockUser objects
 * with parseLockUser. It then hands the list to the adapter, which initView must already have
 * built. Tapping a row's delete icon asks for confirmation, then sends an 'R' command carrying
 * that user's name, and the row is removed only when the reply is "0". Both paths share the
 * lockUsers list, and the session id read from the launching intent goes with every command.
 */
package com.belvilix.wecsee.activities.notify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.application.bean.LockUser;
import com.application.commands.NativeCommands;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvilix.R;
import com.belvilix.wecsee.adapter.LockUserAdapter;
import com.belvilix.wecsee.base.BaseActivity;
import com.belvilix.wecsee.common.DividerItemDecoration;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.functions.Consumer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LockUserManagerDeleteActivity extends BaseActivity {
    /**
     * Intent extra key for the session id; initParms falls back to 0 when the extra is absent.
     */
    public static final String LOCK_USER_MANAGER_SESSION = "lock_user_manager_session";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swp_lock_user_delete)
    SwipeRefreshLayout swpLockUserDelete;
    @BindView(R.id.rv_lock_user_delete)
    RecyclerView rvLockUserDelete;
    /**
     * Backing list for the adapter. doBusiness replaces it with the parse result, and deletions
     * shrink it in place, so adapter positions index straight into it.
     */
    private List<LockUser> lockUsers;
    private LockUserAdapter lockUserAdapter;
    /**
     * Passed as the third argument of every sendCommand call made here.
     */
    private int session;

    @Override
    public void initParms(Bundle parms) {
        if (getIntent() != null) {
            session = getIntent().getIntExtra(LOCK_USER_MANAGER_SESSION, 0);
        }
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        // White status bar with dark icons, and the toolbar is registered as the title bar so the
        // two don't overlap.
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持亮屏
        setToolBarUp();
        setTooBarTitle(getString(R.string.lock_user_manager_delete));
        // Swipe-to-refresh is switched off; the list is loaded only by doBusiness.
        swpLockUserDelete.setEnabled(false);

        //锁用户列表
        rvLockUserDelete.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvLockUserDelete.addItemDecoration(new DividerItemDecoration(this, 0, 1,
                getResources().getColor(R.color.gray_e7)));
        // Starts empty, so the empty view shows until the first reply has been parsed.
        lockUsers = new ArrayList<>();
        lockUserAdapter = new LockUserAdapter(R.layout.item_lock_user_layout, lockUsers);
        lockUserAdapter.openLoadAnimation();
        rvLockUserDelete.setAdapter(lockUserAdapter);
        // The empty view is inflated against the RecyclerView's parent and appears whenever the
        // list has no items.
        lockUserAdapter.setEmptyView(R.layout.item_list_lock_user_no_data, (ViewGroup) rvLockUserDelete.getParent());
        rvLockUserDelete.setNestedScrollingEnabled(false);
        lockUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon inside a row starts a deletion; clicks on other child views
                // are ignored.
                if (view.getId() == R.id.iv_delete) {
                    doOnDeleteUser(position);
                }
            }
        });
    }

    /**
     * 删除用户
     */
    private void doOnDeleteUser(final int position) {
        if (lockUsers == null) {
            return;
        }
        // Nothing is sent to the lock until the user confirms in this dialog.
        showTipDialogCancelAndPositive(getString(R.string.lock_user_manager_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                showBigLoadingProgress("");
                // The position is the one captured when the icon was tapped, and the name at that
                // index is sent with the 'R' command.
                addSubscription(NativeCommands.instance().sendCommand('R', lockUsers.get(position).getName(), session).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The loading indicator is closed for every reply, whether or not the
                        // deletion succeeded.
                        closeLoading();
                        // Only the reply "0" counts as success; a null or any other reply leaves
                        // the list and the screen unchanged.
                        if (s != null && s.equals("0")) {
                            // Removing from the shared list first and then calling replaceData
                            // keeps the list and the screen in step.
                            lockUsers.remove(position);
                            lockUserAdapter.replaceData(lockUsers);
                        }
                    }
                }));
            }
        });

    }

    @Override
    public View bindView() {
        // No prebuilt view is supplied; the layout comes from bindLayout.
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_lock_user_manager_delete_layout;
    }

    @Override
    public void doBusiness(Context mContext) {
        // Requests the user list; the reply string is XML that parseLockUser turns into LockUser
        // objects.
        addSubscription(NativeCommands.instance().sendCommand('P', "1", session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                lockUsers = parseLockUser(s);
                if (lockUsers != null) {
                    lockUserAdapter.replaceData(lockUsers);
                } else {
                    Log.d(TAG, "accept: 错误");
                }
            }
        }));
    }

    /**
     * 解析lockUser
     */
    private List<LockUser> parseLockUser(String xml) {
        List<LockUser> lockUsers = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            LockUser lockUser = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and end-tag events; the literal-first equals checks
                // below then simply fail to match.
                String tag = xmlPullParser.getName();
                switch (eventType) {
                    // Text and end-tag events fall through to next().
                    case XmlPullParser.START_TAG:
                        if ("NAME".equals(tag)) {
                            lockUser = new LockUser();
                            // nextText consumes the element's text and leaves the parser on the
                            // end tag, so the next() at the bottom moves past it.
                            lockUser.setName(xmlPullParser.nextText());
                        }
                        // A KEY or BPUSH tag before any NAME is ignored, because no LockUser
                        // exists yet.
                        if ("KEY".equals(tag) && lockUser != null) {
                            lockUser.setKey(xmlPullParser.nextText());
                        }
                        if ("BPUSH".equals(tag) && lockUser != null) {
                            lockUser.setBpush(xmlPullParser.nextText());
                            // The user is added when BPUSH is read; a KEY after it would still
                            // change this same, already-added object.
                            lockUsers.add(lockUser);
                        }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockUsers;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart to the addSubscription calls made by the load and delete paths.
        unDisposable();
    }
}
