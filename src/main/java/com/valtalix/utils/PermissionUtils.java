package com.valtalix.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runtime ("dangerous") permissions of an activity. checkDangerousPermissions answers at once
 * when the permission is already held; otherwise a fragment without a view asks the user, gets
 * the answer and removes itself.
 */
public class PermissionUtils {

    private static final String TAG_FRAGMENT = "PermissionUtils";

    private final FragmentActivity mActivity;

    public PermissionUtils(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Calls onPositive when the permission is (or gets) granted, onNegative when the user refuses
     * it. While the user is asked, the answer arrives later on the main thread.
     *
     * @param sPermission String, e.g. Manifest.permission.ACCESS_FINE_LOCATION
     * @param oListener OnPositiveNegativeResponseListener
     */
    public void checkDangerousPermissions(String sPermission, OnPositiveNegativeResponseListener oListener) {
        if (ContextCompat.checkSelfPermission(mActivity, sPermission) == PackageManager.PERMISSION_GRANTED) {
            oListener.onPositive();
            return;
        }
        PermissionFragment oFragment = new PermissionFragment();
        oFragment.mStrPermission = sPermission;
        oFragment.mListener = oListener;
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(oFragment, TAG_FRAGMENT).commitAllowingStateLoss();
    }

    /**
     * Asks for one permission when created and hands the answer to its listener.
     */
    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 1;

        String mStrPermission;
        OnPositiveNegativeResponseListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system (e.g. after a rotation) the listener is gone: nobody waits.
            if (mListener == null) {
                remove();
                return;
            }
            requestPermissions(new String[]{mStrPermission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            remove();
            // An interrupted request comes back with empty results: counted as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mListener.onPositive();
            } else {
                mListener.onNegative();
            }
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
