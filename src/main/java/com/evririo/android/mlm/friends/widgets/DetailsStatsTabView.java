package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;

/**
 * Shows three mutually exclusive stats tabs.
 */
public class DetailsStatsTabView extends LinearLayout {

   private View optionPersonal;

   private View optionTeam;

   private View optionDetails;

   /**
    * Holds the option currently marked selected. The click handlers compare against it to ignore
    * taps on the tab that is already active.
    */
   private StatsOption actualStat;

   private OnStatsOptionsChangeCallback callback;

   public DetailsStatsTabView(Context context) {
      super(context);

      init(context, null, 0);
   }

   public DetailsStatsTabView(Context context, AttributeSet attrs) {
      super(context, attrs);

      init(context, attrs, 0);
   }

   public DetailsStatsTabView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      init(context, attrs, defStyle);
   }

   private void init(Context context, AttributeSet attributeSet, int defStyle) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.item_stats_bottom_panel, this, true);

      optionPersonal = findViewById(R.id.stats_option_personal);
      optionTeam = findViewById(R.id.stats_option_team);
      optionDetails = findViewById(R.id.stats_option_details);

      // Check first
      optionPersonal.setSelected(true);
      // PERSONAL starts out as both the selected view and the tracked option, so tapping Personal
      // first fires no callback.
      actualStat = StatsOption.PERSONAL;

      optionPersonal.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (actualStat != StatsOption.PERSONAL) {
               // Unlike the other two tabs, Personal updates the selection before notifying. While
               // onOptionPersonalChecked runs, actualStat is already PERSONAL.
               setOption(StatsOption.PERSONAL);
               if (callback != null) {
                  callback.onOptionPersonalChecked();
               }
            }
         }
      });

      optionTeam.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (actualStat != StatsOption.TEAM) {
               // Here the callback runs before setOption. While onOptionTeamChecked runs,
               // actualStat still holds the previous option.
               if (callback != null) {
                  callback.onOptionTeamChecked();
               }
               setOption(StatsOption.TEAM);
            }
         }
      });

      optionDetails.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            if (actualStat != StatsOption.DETAILS) {
               if (callback != null) {
                  callback.onOptionDetailsChecked();
               }
               setOption(StatsOption.DETAILS);
            }
         }
      });

   }

   public void setOnStatsOptionsChangeCallback(OnStatsOptionsChangeCallback callback) {
      this.callback = callback;
   }

   /**
    * Selects a tab from code without firing any callback; the same holds for checkTeam and
    * checkDetails.
    */
   public void checkPersonal() {
      setOption(StatsOption.PERSONAL);
   }

   public void checkTeam() {
      setOption(StatsOption.TEAM);
   }

   public void checkDetails() {
      setOption(StatsOption.DETAILS);
   }

   private void setOption(StatsOption option) {
      actualStat = option;

      switch (option) {
         case PERSONAL:
            optionPersonal.setSelected(true);
            optionDetails.setSelected(false);
            optionTeam.setSelected(false);
            break;
         case TEAM:
            optionPersonal.setSelected(false);
            optionDetails.setSelected(false);
            optionTeam.setSelected(true);
            break;
         // DETAILS is handled by the default branch. Each branch selects exactly one of the three
         // views and deselects the other two.
         default:
            optionPersonal.setSelected(false);
            optionDetails.setSelected(true);
            optionTeam.setSelected(false);
            break;
      }
   }

   public enum StatsOption {
      PERSONAL,
      TEAM,
      DETAILS;
   }
   public interface OnStatsOptionsChangeCallback {

      void onOptionPersonalChecked();

      void onOptionTeamChecked();

      void onOptionDetailsChecked();
   }


}
