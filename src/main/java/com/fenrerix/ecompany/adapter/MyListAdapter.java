/*
 * Binds each list row to a fixed title and time and to two buttons that show the row position in a
 * toast. The join button first asks the owning MoveFragment to show its popup, passing false.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.base.CommanAdapter;
import com.fenrerix.ecompany.adapter.base.ViewHolder;
import com.fenrerix.ecompany.fragment.MoveFragment;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends CommanAdapter {

	private List<Model> data = new ArrayList<Model>();
	private LayoutInflater inflater;

	private MoveFragment fragment;

	public MyListAdapter(Context context, int layoutId, MoveFragment fragment) {
		super(context, layoutId);
		this.fragment = fragment;
	}

	public MyListAdapter(Context context, int layoutId, MoveFragment fragment,
			List datas) {
		super(context, layoutId, datas);
		this.fragment = fragment;
	}

	@Override
	public void convertView(ViewHolder holder, Object object) {
		Button watchBtn = (Button) holder.getViewById(R.id.second_item_watch);
		Button joinBtn = (Button) holder.getViewById(R.id.second_item_join);

		// Every row gets the same constant text; the bound object is never read.
		holder.setTextToTv(R.id.second_item_title, "七色田野");
		holder.setTextToTv(R.id.second_item_time, "6.13");

		// Read once at bind time, so each listener shows the position of the row it was bound for.
		final int position = holder.getPosition();

		watchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showToast("watchBtn" + position);
			}
		});

		joinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null fragment skips the popup, and only the toast is shown.
				if (fragment != null) {
					fragment.showPop(false);
				}
				ToastUtils.showToast("joinBtn" + position);
			}
		});

	}

}
