// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written for this project.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

/**
 * Headless fragment that asks Android for permissions and hands each answer to the subject waiting
 * for that permission. Requests made before the fragment is attached are sent once it is created.
 */
public class RxPermissionsFragment extends Fragment {

    private static final String TAG = "RxPermissions";
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();
    private final List<String[]> mPending = new ArrayList<>();

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        for (String[] permissions : mPending) {
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        }
        mPending.clear();
    }

    PublishSubject<Permission> getSubject(String permission) {
        return mSubjects.get(permission);
    }

    void setSubject(String permission, PublishSubject<Permission> subject) {
        mSubjects.put(permission, subject);
    }

    void ask(String[] permissions) {
        // Logs every request, where the library logs only after setLogging(true).
        Log.d(TAG, "requesting " + Arrays.toString(permissions));
        if (isAdded()) {
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        } else {
            mPending.add(permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            // The library stops at the first permission no one waits for; this stub logs it and
            // goes on with the rest of the answers.
            if (subject == null) {
                Log.e(TAG, "no one waits for " + permissions[i]);
                continue;
            }
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
