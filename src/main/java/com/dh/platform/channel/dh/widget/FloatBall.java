/*
 * Builds the floating button: a transparent RelativeLayout sized width by height that holds one
 * full-size ImageView showing the "dh_floatview" drawable. ViewManager reads width and height to
 * size the overlay window and to snap and tuck the ball at the screen edges.
 */
package com.dh.platform.channel.dh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.framework.utils.DHResourceUtils;

/**
 浮空球视图类
 */
public class FloatBall extends RelativeLayout {

    /**
     * Start as 48 dp; the single-argument constructor converts both to pixels, e.g. 144 at density
     * 3.
     */
    public int width = 48;
    public int height = 48;
    private ImageView view;//显示设置的view

    public FloatBall(Context context) {
        super(context);
        width = ViewManager.dip2px(context,width);
        height = ViewManager.dip2px(context,height);
        init();
    }

    /**
     * This constructor skips the dp conversion, so width and height stay at 48 raw pixels.
     */
    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    public void init(){
        RelativeLayout.LayoutParams layoutParamsRoot = new LayoutParams(width,height);

        setBackgroundResource(android.R.color.transparent);
        setLayoutParams(layoutParamsRoot);

        RelativeLayout.LayoutParams layoutParamsView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view = new ImageView(getContext());
        view.setBackgroundResource(DHResourceUtils.getDrawable("dh_floatview",getContext()));
        addView(view, layoutParamsView);
    }


}
