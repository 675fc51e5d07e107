/*
 * Title bar view that inflates its child layout into itself, keeps references to the left, right
 * and title parts, and applies the title, images and background from XML attributes. Callers then
 * change those parts through setters, each acting on one stored child view, so init must have run
 * first, which every constructor ensures.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;

public class EaseTitleBar extends RelativeLayout {
    protected ImageView leftImage;
    protected ImageView rightImage;
    protected TextView right_text;
    protected ImageView right_group_image;
    protected TextView titleView;
    protected RelativeLayout leftLayout;
    protected RelativeLayout rightLayout;
    protected RelativeLayout titleLayout;

    /**
     * defStyle is ignored; this delegates to the two-argument constructor, so attributes are read
     * without a default style.
     */
    public EaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EaseTitleBar(Context context) {
        super(context);
        // A null attribute set makes parseStyle skip all XML styling.
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching to this makes the inflated views children of the bar, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightImage = (ImageView) findViewById(R.id.right_image);
        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (RelativeLayout) findViewById(R.id.root);
        right_text = (TextView) findViewById(R.id.right_text);
        right_group_image = (ImageView) findViewById(R.id.right_group_image);
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The title is set even when the attribute is absent, leaving the title empty; the
            // images and background replace the layout's defaults only when a drawable is given.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EaseTitleBar);
            String title = array.getString(R.styleable.EaseTitleBar_titleBarTitle);
            titleView.setText(title);

            Drawable leftDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarLeftImage);
            if (leftDrawable != null) {
                leftImage.setImageDrawable(leftDrawable);
            }

            Drawable rightDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarRightImage);
            if (rightDrawable != null) {
                rightImage.setImageDrawable(rightDrawable);
            }

            Drawable backgroundDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarBackground);
            if (backgroundDrawable != null) {
                titleLayout.setBackgroundDrawable(backgroundDrawable);
            }
            // Recycling returns the TypedArray to the framework; it must not be used after this.
            array.recycle();
        }

    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener l) {
        leftLayout.setOnClickListener(l);
    }

    public void setRightLayoutClickListener(OnClickListener l) {
        rightLayout.setOnClickListener(l);
    }

    public void setLeftLayoutVisibility(int status) {
        leftLayout.setVisibility(status);
    }

    public void setRightLayoutVisibility(int status) {
        rightLayout.setVisibility(status);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner root layout rather than the bar itself, so the color shows only where
        // that layout covers the bar.
        titleLayout.setBackgroundColor(color);
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public void setRightText(String right) {
        right_text.setText(right);
    }

    /**
     * Switches the right side from the image to the text view, whose content comes from
     * setRightText.
     */
    public void setView() {
        right_text.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    public void setRightGroupImage() {
        right_group_image.setVisibility(View.VISIBLE);

    }

    public void setRightGroupImageClickListener(OnClickListener l) {
        right_group_image.setOnClickListener(l);
    }
}
