/*
 * Inflates a three-tab bar (personal, team, detail) into this LinearLayout and keeps exactly one
 * tab selected, starting on PERSONAL. A tap on any tab other than the current one changes the
 * selection and notifies the registered callback. checkPersonal, checkTeam and checkDetails change
 * the selection without any callback.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;

/**
 * A container of Personal/Team/Detail tabs.
 **/
public class StatsTabView extends LinearLayout {


	public enum StatsOption {
		PERSONAL, TEAM, DETAIL
	}

	private View optionDetail;
	private View optionTeam;
	private View optionPersonal;

	/**
	 * The current tab; a tap on the tab that is already current is ignored.
	 */
	private StatsOption actualStat;

	private OnStatsOptionsChangeCallback callback;

	public StatsTabView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public StatsTabView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context, attributeSet, 0);
	}

	public StatsTabView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init(context, attributeSet, defStyle);
	}

	private void init(Context context, AttributeSet attributeSet, int defStyle) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views as children of this view. The three ids below
		// must exist in that layout, or findViewById returns null and init fails on the first
		// setSelected.
		layoutInflater.inflate(R.layout.item_custom_stats_bottom_tab_panel, this, true);

		optionDetail = findViewById(R.id.option_details);
		optionTeam = findViewById(R.id.option_team);
		optionPersonal = findViewById(R.id.option_personal);

		optionPersonal.setSelected(true);
		actualStat = StatsOption.PERSONAL;

		optionDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here the selection changes before the callback runs; the team and personal
				// handlers run the callback first and then select.
				if (actualStat != StatsOption.DETAIL) {
					setOption(StatsOption.DETAIL);
					if (callback != null) {
						callback.onOptionDetailChecked();
					}
				}
			}
		});

		optionTeam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actualStat != StatsOption.TEAM) {
					if (callback != null) {
						callback.onOptionTeamChecked();
					}
					setOption(StatsOption.TEAM);
				}

			}
		});

		optionPersonal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actualStat != StatsOption.PERSONAL) {
					if (callback != null) {
						callback.onOptionPersonalChecked();
					}
					setOption(StatsOption.PERSONAL);
				}

			}
		});
	}


	/**
	 * The callback may be null; taps then only change the selection.
	 */
	public void setOnStatsOptionsChangeCallback(OnStatsOptionsChangeCallback optionsCallback) {
		callback = optionsCallback;
	}

	/**
	 * The check methods do not call the callback.
	 */
	public void checkDetails() {
		setOption(StatsOption.DETAIL);
	}

	public void checkTeam() {
		setOption(StatsOption.TEAM);
	}

	public void checkPersonal() {
		setOption(StatsOption.PERSONAL);
	}

	/**
	 * Marks exactly one view as selected; the default branch treats anything other than DETAIL or
	 * TEAM as PERSONAL.
	 */
	private void setOption(StatsOption statsOption) {
		this.actualStat = statsOption;
		switch (statsOption) {
		case DETAIL:
			optionDetail.setSelected(true);
			optionPersonal.setSelected(false);
			optionTeam.setSelected(false);
			break;
		case TEAM:
			optionDetail.setSelected(false);
			optionPersonal.setSelected(false);
			optionTeam.setSelected(true);
			break;
		case PERSONAL:
		default:
			optionDetail.setSelected(false);
			optionPersonal.setSelected(true);
			optionTeam.setSelected(false);
			break;
		}
	}

	public interface OnStatsOptionsChangeCallback {

		void onOptionPersonalChecked();

		void onOptionTeamChecked();

		void onOptionDetailChecked();
	}

}
