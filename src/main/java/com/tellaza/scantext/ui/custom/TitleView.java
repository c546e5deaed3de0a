/*
 * Inflates a title bar layout into this FrameLayout and fills its title, back label and right
 * label from XML attributes. By default the back icon finishes the host Activity. back, right and
 * setBackImage let callers change the handlers and the icon after construction.
 */
package com.tellaza.scantext.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellaza.scantext.R;

public class TitleView extends FrameLayout {

    public TextView tvName;
    public TextView tvRight;
    private ImageView back;
    Context mContext;
    private String name, backText, rightName;
    private boolean backVisiable;
    public TextView backName;

    public TitleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * All three constructors end here, so the layout is inflated once per view.
     */
    private void init(final Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.title);
        // Indices follow the attribute order of the title styleable; index 3 is not read here.
        name = a.getString(2);
        backText = a.getString(1);
        rightName = a.getString(4);
        backVisiable = a.getBoolean(0, false);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        tvName = findViewById(R.id.title_name);
        tvRight = findViewById(R.id.right);
        back = findViewById(R.id.back);
        backName=findViewById(R.id.back_name);
        tvName.setText(name);
        backName.setText(backText);
        tvRight.setText(rightName);
        if (backVisiable) {
            back.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the title does not shift.
            back.setVisibility(INVISIBLE);
        }
        // Default handler; the context must be an Activity or the cast fails on click.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * A non-null listener replaces the click handler; null does not clear the handler but finishes
     * the Activity at once.
     */
    public void back(OnClickListener listener) {
        if (listener != null) {
            back.setOnClickListener(listener);
        } else {
            ((Activity) mContext).finish();
        }
    }

    public void right(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setBackImage(int id) {
        // Also makes the icon visible, even if the XML flag had hidden it.
        back.setImageResource(id);
        back.setVisibility(VISIBLE);
    }
}
