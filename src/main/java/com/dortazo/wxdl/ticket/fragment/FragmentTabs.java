/*
 * Base fragment that builds a tab strip from titles() and swaps the area below it to
 * page(position) on each tap. onViewCreated inflates one tab view per title, tags it with its
 * index and sets itself as the click listener. onClick reads that tag back and calls show, which
 * marks the selection and replaces the page through a fragment transaction.
 */
package com.dortazo.wxdl.ticket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;

/**
 * A row of tabs over one page: tapping a tab shows that tab's page below it.
 */
public abstract class FragmentTabs extends Fragment implements View.OnClickListener {
	private LinearLayout ll_tabs;

	protected abstract String[] titles();

	protected abstract Fragment page(int position);

	/** The tab shown first. */
	protected int firstTab() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tabs, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
		String[] titles = titles();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, ll_tabs, false);
			tab.setText(titles[i]);
			// The index stored in the tag is what onClick casts back to Integer to pick the page.
			tab.setTag(i);
			tab.setOnClickListener(this);
			ll_tabs.addView(tab);
		}
		// With no titles there is no page to show, so page() is never called.
		if (titles.length > 0) {
			show(firstTab());
		}
	}

	@Override
	public void onClick(View v) {
		show((Integer) v.getTag());
	}

	/** Marks tab position as selected and puts its page under the tabs. */
	public void show(int position) {
		for (int i = 0; i < ll_tabs.getChildCount(); i++) {
			ll_tabs.getChildAt(i).setSelected(i == position);
		}
		getFragmentManager().beginTransaction().replace(R.id.fl_tab_content, page(position)).commit();
	}
}
