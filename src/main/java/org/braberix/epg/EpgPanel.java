/*
 * Shows a copy of the guide entries as one text row each; every bind asks getNowIndex, which scans
 * the list against the current time, so the yellow row follows the clock as rows are redrawn.
 */
package org.braberix.epg;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.braberix.R;
import org.braberix.model.EpgInfo;
import org.braberix.ui.MeleTVMainActivity;
import org.braberix.update.DeviceUtils;

/**
 * The rows of the programme guide list, one "time programme" line each; the programme on air now
 * is drawn yellow.
 */
public final class EpgPanel extends BaseAdapter {

	private final Activity activity;
	/**
	 * Starts empty so the list can be bound before setPrograms runs.
	 */
	private ArrayList<EpgInfo> programs = new ArrayList<EpgInfo>();

	public EpgPanel(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Takes a copy, because the shared list is refilled off the UI thread while this one is shown.
	 */
	public final void setPrograms(List<EpgInfo> programs) {
		this.programs = new ArrayList<EpgInfo>(programs);
		notifyDataSetChanged();
	}

	/**
	 * The programme on air: the last one started before now, times compared as strings as
	 * EpgController.updateNowNextText does. 0 when none has started or the list is empty.
	 */
	public final int getNowIndex() {
		String now = DeviceUtils.getCurrentTime();
		int index = 0;
		for (int i = 0; i < this.programs.size(); i++) {
			// The loop never stops early and keeps the last start that now sorts after, so it
			// relies on the entries being in time order; a start equal to now does not count yet.
			if (now.compareTo(this.programs.get(i).getTime()) > 0) {
				index = i;
			}
		}
		return index;
	}

	@Override
	public final int getCount() {
		return this.programs.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.programs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: this.activity.getLayoutInflater().inflate(R.layout.epg_item, parent, false));
		EpgInfo info = this.programs.get(position);
		row.setTextSize(20 * MeleTVMainActivity.textScale);
		// When nothing has started, row 0 is still yellow, since getNowIndex then returns 0.
		row.setTextColor(position == getNowIndex() ? Color.YELLOW : Color.WHITE);
		row.setText(info.getTime() + " " + info.getDetail());
		return row;
	}
}
