/*
 * Shows a titled figure whose text colour depends on its sign. When the percentage flag is set,
 * the figure also gets a "+ " prefix and a " %" suffix. init reads the title, subtitle, flag and
 * starting value from XML attributes, and the flag has to be read before the starting value is
 * formatted because both setters check it. The int and float setters share the sign and colour
 * rules and differ only in how they print a number without the percentage flag.
 */
package com.evririo.android.mlm.gamification.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class ItemEffectiveness extends LinearLayout {

    TypefaceTextView effectivenessTitle;
    TypefaceTextView effectivenessSubtitle;
    TypefaceTextView effectivenessValue;
    private boolean percentage;

    public ItemEffectiveness(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemEffectiveness(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemEffectiveness(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_effectiveness, this, true);

        effectivenessTitle = (TypefaceTextView) findViewById(R.id.effectiveness_title);
        effectivenessSubtitle = (TypefaceTextView) findViewById(R.id.effectiveness_subtitle);
        effectivenessValue = (TypefaceTextView) findViewById(R.id.effectiveness_value);

        setGravity(Gravity.RIGHT);
        setOrientation(LinearLayout.VERTICAL);

        TypedArray a = context.obtainStyledAttributes(
                attributeSet, R.styleable.ItemEffectiveness);

        // styleable order: title, subtitle, percentage flag, initial value
        try{
            effectivenessTitle.setText(a.getString(0));
            effectivenessSubtitle.setText(a.getString(1));
            percentage = a.getBoolean(2, false);
            setEffectivenessValue(a.getInt(3, 0));
        }finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }


    public String getTitle(){
        return effectivenessTitle.getText().toString();
    }

    /**
     * Negative values turn red and drop the prefix, because the minus sign already shows; zero is
     * black with no prefix. With the flag set, 5 gives "+ 5 %", -3 gives "-3 %" and 0 gives "0 %".
     * Without the flag only the plain number is shown, for example "5".
     */
    public void setEffectivenessValue(int value){
        String signPrefix = "+ ";

        if(value <0) {
            effectivenessValue.setTextColor(getResources().getColor(R.color.mlm_light_red));
            signPrefix = "";
        }else{
            effectivenessValue.setTextColor(getResources().getColor(android.R.color.black));
        }

        if(value == 0){
            signPrefix = "";
        }

        if(percentage) {
            effectivenessValue.setText(signPrefix+String.valueOf(value) + " %");
        }else{
            effectivenessValue.setText(String.valueOf(value));
        }
    }

    /**
     * Same rules as the int version. In percentage mode String.valueOf prints the float, so 2.5f
     * gives "+ 2.5 %". Otherwise String.format rounds to two decimals in the default locale, so
     * 2.5f gives "2.50".
     */
    public void setEffectivenessValue(float value){
        String signPrefix = "+ ";

        if(value <0) {
            effectivenessValue.setTextColor(getResources().getColor(R.color.mlm_light_red));
            signPrefix = "";
        }else{
            effectivenessValue.setTextColor(getResources().getColor(android.R.color.black));
        }

        if(value == 0){
            signPrefix = "";
        }

        if(percentage) {
            effectivenessValue.setText(signPrefix+String.valueOf(value) + " %");
        }else{
            String twoDecimals=String.format("%.2f", value);
            effectivenessValue.setText(twoDecimals);
        }
    }
}
