package com.dortazo.wxdl.busticket.fragment;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the coach-ticket fragments: the host activity, which handles their action keys.
 */
public class BaseFragment extends Fragment {

    protected DoActionListener actionListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actionListener = (DoActionListener) activity;
    }
}
