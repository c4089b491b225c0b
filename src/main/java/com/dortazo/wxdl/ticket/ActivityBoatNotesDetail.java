/*
 * Shows one notice among several in fragment_boatnotes_detail, chosen by the caller. The activity
 * takes its title from the "title" extra, and the fragment makes visible the single view whose id
 * comes in the "id" extra.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;

public class ActivityBoatNotesDetail extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {
        hideLoading();
        setTitle(getIntent().getStringExtra("title"));
        return FragmentBoatNotesDetail.newInstance();
    }
    public static class FragmentBoatNotesDetail extends  Fragment{

        public static FragmentBoatNotesDetail newInstance() {
            FragmentBoatNotesDetail fragmentBoatNotesDetail = new FragmentBoatNotesDetail();
            return fragmentBoatNotesDetail;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_boatnotes_detail, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {

            // Falls back to R.id.tv_glpc when no id is passed; the id must belong to this layout,
            // since the result of findViewById is used without a check.
            int id = getActivity().getIntent().getIntExtra("id",R.id.tv_glpc);
            View viewById = view.findViewById(id);
            viewById.setVisibility(View.VISIBLE);
        }
    }
}
