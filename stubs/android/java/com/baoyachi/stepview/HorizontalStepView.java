// Stand-in for com.baoyachi.stepview.HorizontalStepView of StepView (com.baoyachi:StepView:1.9 is
// not served): a row of steps, each a label under an icon; the steps before the completing
// position show the completed icon and colour, the step at it the attention icon, the rest the
// default icon and the uncompleted colour; a line under each step has its line colour.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setter stores its value and then rebuilds all the step columns from scratch, so calls can
 * come in any order and be chained; note that the text and line colours use i <=
 * completingPosition, so the step at the position also gets the completed colours, e.g. with
 * position 1 steps 0 and 1 are coloured completed and only step 0 has the completed icon.
 */
public class HorizontalStepView extends LinearLayout {
    private List<String> texts = new ArrayList<>();
    private int completingPosition;
    private int textSize = 14;
    private int completedLineColor;
    private int unCompletedLineColor;
    private int completedTextColor;
    private int unCompletedTextColor;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HorizontalStepView setStepsViewIndicatorComplectingPosition(int position) {
        completingPosition = position;
        return update();
    }

    public HorizontalStepView setStepViewTexts(List<String> texts) {
        this.texts = texts;
        return update();
    }

    public HorizontalStepView setTextSize(int textSize) {
        this.textSize = textSize;
        return update();
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return update();
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return update();
    }

    public HorizontalStepView setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        return update();
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        return update();
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        return update();
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        return update();
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        return update();
    }

    private HorizontalStepView update() {
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            TextView step = new TextView(getContext());
            step.setText(texts.get(i));
            step.setGravity(Gravity.CENTER);
            step.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            step.setTextColor(i <= completingPosition ? completedTextColor : unCompletedTextColor);
            Drawable icon = i < completingPosition ? completeIcon
                    : i == completingPosition ? attentionIcon : defaultIcon;
            step.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            View line = new View(getContext());
            line.setBackgroundColor(i <= completingPosition ? completedLineColor : unCompletedLineColor);
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.addView(step);
            column.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }
}
