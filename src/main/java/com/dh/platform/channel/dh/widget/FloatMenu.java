/*
 * Builds the pop-out menu: a white horizontal bar with one padded text label that opens
 * WebViewActivity when tapped. The bar carries a slide-in animation that startAnimation()
 * restarts, and ViewManager sizes and places the whole view as its own overlay window.
 */
package com.dh.platform.channel.dh.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 浮空视图Menu类
 */
public class FloatMenu extends LinearLayout {

    private TranslateAnimation animation;

    public FloatMenu(Context context) {
        super(context);
        // Padding in raw pixels, not dp.
        int pad = 10;

        LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LinearLayout layoutRoot = new LinearLayout(context);
        layoutParamsRoot.gravity = Gravity.CENTER;//居中
        layoutRoot.setGravity(Gravity.CENTER);
        layoutRoot.setLayoutParams(layoutParamsRoot);
        layoutRoot.setOrientation(LinearLayout.HORIZONTAL);

        layoutRoot.setBackgroundResource(android.R.color.white);

        //标题
        LinearLayout.LayoutParams layoutParamsTvTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tv_title = new TextView(context);
        // setTextSize with a single argument takes sp units.
        tv_title.setTextSize(16);
        tv_title.setPadding(pad, pad, pad, pad);
        tv_title.setText(Html.fromHtml("<font color='#000000'>User Canter</font>"));
        layoutRoot.addView(tv_title, layoutParamsTvTitle);



        //移动动画
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,TranslateAnimation.RELATIVE_TO_SELF,0f,
                TranslateAnimation.RELATIVE_TO_SELF,1f,
                TranslateAnimation.RELATIVE_TO_SELF,0f);
        // Slides the bar up from one of its own heights below to its resting place (Y from 1 to 0,
        // relative to itself) over 500 ms; fill-after keeps it at the end position once done.
        animation.setDuration(500);
        animation.setFillAfter(true);
        // setAnimation only attaches the animation; it runs when startAnimation() calls start.
        layoutRoot.setAnimation(animation);


        tv_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Starts WebViewActivity with no extras, using the context given to the
                // constructor.
                Intent intent = new Intent(context, WebViewActivity.class);
                context.startActivity(intent);
            }
        });


        addView(layoutRoot, layoutParamsRoot);

    }

    //开始动画
    public void startAnimation(){
        // Restarts the attached slide-in; this no-argument method is separate from
        // View.startAnimation(Animation).
        animation.start();
    }


}
