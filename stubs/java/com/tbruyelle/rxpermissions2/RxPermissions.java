// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written for this project: only the
// members that the app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks Android for runtime permissions. Permissions already granted are answered at once; the rest
 * are requested through a headless fragment and answered when the user grants or denies them.
 * Subscribe on the main thread.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;
    private RxPermissionsFragment mFragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.mActivity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        // With no permissions given, requestEach here completes empty and request emits true; the
        // library instead throws IllegalArgumentException, asking for at least one permission.
        return requestEach(permissions)
                .all(new Predicate<Permission>() {
                    @Override
                    public boolean test(Permission permission) {
                        return permission.granted;
                    }
                })
                .toObservable();
    }

    /** One Permission per permission asked, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> answers = new ArrayList<>();
                List<String> toAsk = new ArrayList<>();
                for (String permission : permissions) {
                    // Unlike the library, a permission revoked by device policy is not answered at
                    // once as denied here; it is asked like any other ungranted one.
                    if (isGranted(permission)) {
                        answers.add(Observable.just(new Permission(permission, true, false)));
                        continue;
                    }
                    RxPermissionsFragment fragment = getFragment();
                    PublishSubject<Permission> subject = fragment.getSubject(permission);
                    if (subject == null) {
                        subject = PublishSubject.create();
                        fragment.setSubject(permission, subject);
                        toAsk.add(permission);
                    }
                    answers.add(subject);
                }
                Observable<Permission> result = Observable.merge(answers);
                if (!toAsk.isEmpty()) {
                    final String[] ask = toAsk.toArray(new String[toAsk.size()]);
                    // Subscribed first, so an answer given at once is not missed.
                    result = result.mergeWith(Observable.<Permission>empty().doOnSubscribe(
                            new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable d) {
                                    getFragment().ask(ask);
                                }
                            }));
                }
                return result;
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment getFragment() {
        if (mFragment == null) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            mFragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
            if (mFragment == null) {
                mFragment = new RxPermissionsFragment();
                fm.beginTransaction().add(mFragment, TAG).commitAllowingStateLoss();
            }
        }
        return mFragment;
    }
}
