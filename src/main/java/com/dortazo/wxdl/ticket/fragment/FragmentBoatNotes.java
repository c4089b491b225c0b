/*
 * Shows a menu of boat travel notes in which tapping a row opens ActivityBoatNotesDetail with a
 * title and a view id. initView registers this fragment as the click listener on five rows, and
 * onClick maps four of them to a title string and an R.id value passed as "id".
 */
package com.dortazo.wxdl.ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.ActivityBoatNotesDetail;

/**
 * 轮船注意事项
 *
 */
public class FragmentBoatNotes extends Fragment implements View.OnClickListener {
    /**
     * No arguments are needed, so the factory only returns a new instance.
     */
    public static FragmentBoatNotes newInstance() {
        FragmentBoatNotes fragment = new FragmentBoatNotes();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plane_boatnot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Each row uses the same listener; onClick tells them apart by view id.
        view.findViewById(R.id.rl_gplc).setOnClickListener(this);
        view.findViewById(R.id.rl_qplc).setOnClickListener(this);
        view.findViewById(R.id.rl_tpxz).setOnClickListener(this);
        view.findViewById(R.id.rl_glgd).setOnClickListener(this);
        view.findViewById(R.id.rl_kf).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gplc:
                // The "id" extra carries an R.id view id, not text, alongside the title.
                startActivity(new Intent(getActivity(),
                        ActivityBoatNotesDetail.class)
                        .putExtra("title", "\u8d2d\u7968\u6d41\u7a0b").putExtra("id", R.id.tv_glpc));
                break;
            case R.id.rl_qplc:
                // This row's id is rl_qplc, but the id it passes is tv_qpxz.
                startActivity(new Intent(getActivity(),
                        ActivityBoatNotesDetail.class)
                        .putExtra("title", "\u53d6\u7968\u987b\u77e5").putExtra("id", R.id.tv_qpxz));
                break;
            case R.id.rl_tpxz:
                startActivity(new Intent(getActivity(),
                        ActivityBoatNotesDetail.class)
                        .putExtra("title", "\u9000\u7968\u987b\u77e5").putExtra("id", R.id.tv_tpxz));
                break;
            case R.id.rl_glgd:
                startActivity(new Intent(getActivity(),
                        ActivityBoatNotesDetail.class)
                        .putExtra("title", "\u7f51\u4e0a\u552e\u7968\u4e1a\u52a1\u7ba1\u7406\u89c4\u5b9a")
                        .putExtra("id", R.id.tv_glgd));
                break;
            // rl_kf is registered in initView but has no case, so taps on it land here and do
            // nothing.
            default:
                break;
        }
    }

}
