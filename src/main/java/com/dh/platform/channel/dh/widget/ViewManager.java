/*
 * Manages a draggable floating button and its pop-out menu as overlay windows added straight to
 * the WindowManager. One shared instance is made from the first Activity but keeps only the
 * application context. init must succeed before any window is added, which needs the overlay
 * permission, and showFloatBall runs init lazily. The ball's touch listener drags it, snaps it to
 * the nearer side edge and restarts a 2-second idle timer that fades it and tucks it partly off
 * screen. The flags isFloatBallShow and isShowing record which windows are attached, so add and
 * remove calls are not repeated.
 */
package com.dh.platform.channel.dh.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.server.DHUrl;

/**
 浮空视图管理器类
 */
public class ViewManager {


    /**
     * Created lazily by getInstance; later calls return it whatever Activity they pass.
     */
    private static ViewManager manager;

    private Context context;
    private WindowManager windowManager;

    /**
     * Set only at the end of a successful init; while it is false, windowManager, floatBall and
     * floatMenu are still null.
     */
    private boolean isInit = false;

    private FloatBall floatBall;
    private LayoutParams floatBallParams;

    private FloatMenu floatMenu;
    private LayoutParams floatMenuParams;
    private View maskView;

    /**
     * isFloatBallShow tracks whether the ball is attached; isShowing tracks whether the mask and
     * the menu are attached.
     */
    private boolean isFloatBallShow = false;
    private boolean isShowing = false;

    /**
     * 根据Context.getApplicationContext()构造
     */
    private ViewManager(Activity activity) {
        // Keeps the application context rather than the Activity, so the long-lived instance does
        // not hold on to the Activity that created it.
        context = activity.getApplicationContext();
    }

    /**
     * 判断是否开启了悬浮窗权限，未开启则跳转到设置页
     */
    public boolean checkDrawOverlayPermission(Activity context) {

        // Below Android M canDrawOverlay always returns true, so the settings page is only opened
        // when the permission is actually missing.
        if (canDrawOverlay()) {
            return true;
        }

        // The parameter named context is the Activity and starts the settings screen;
        // this.context, the application context, supplies the package name and shows the toast.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + this.context.getPackageName()));
        context.startActivity(intent);

        Toast.makeText(this.context, AppInfoUtils.getAppName(this.context) + " " + DHResourceUtils.getString("dh_err_alert_window", this.context), Toast.LENGTH_LONG).show();
        return false;
    }


    /**
     * 初始化悬浮View
     */
    public void init(Activity activity) {

        // Without the permission, init returns with isInit still false after sending the user to
        // settings; a later showFloatBall call retries.
        if (checkDrawOverlayPermission(activity)) {

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            //初始化浮空球与菜单的View
            floatBall = new FloatBall(context);
            floatMenu = new FloatMenu(context);

            //浮空球的LayoutParams等到需要Add的时候才初始化

            //绑定浮空球触摸监听
            OnTouchListener floatBallTouchListener = new OnTouchListener() {
                // Kept as listener fields so their values carry across the events of one gesture.
                float startX, startY;//每次move时记录当时的x,y坐标
                float tempX, tempY;//按下的x,y坐标

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN://手指按下时，获取x,y坐标
                            // Touching restores full opacity after an idle fade; the tucked x
                            // position is corrected on release by the edge snap.
                            if (floatBallParams != null) {//防止NPE
                                floatBallParams.alpha = 1;
                                windowManager.updateViewLayout(floatBall, floatBallParams);
                            }

                            //初始化第一次按下的：x,y坐标，与Move是在同一个基准上的
                            startX = event.getRawX();
                            startY = event.getRawY();
                            //按下的x,y坐标
                            tempX = event.getRawX();
                            tempY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE://手指在移动过程中，更新小悬浮球的坐标

                            //获取手指在移动过程中的相对x,y坐标
                            float moveX = event.getRawX() - startX;
                            // Deltas are measured from the previous event, not from the press, so
                            // each move adds only the new step; e.g. raw X 300 then 310 moves the
                            // ball 10 px.
                            float moveY = event.getRawY() - startY;

                            // A single step of more than 6 px in either axis closes an open menu.
                            if (isShowing && (Math.abs(moveX) > 6 || Math.abs(moveY) > 6)) {
                                hideFloatMenu();
                            }

                            //修改浮空球参数的位置，通过updateViewLayout
                            floatBallParams.x += moveX;
                            // These compound assignments truncate the float delta to int, so
                            // fractional movement is dropped on each step.
                            floatBallParams.y += moveY;
                            windowManager.updateViewLayout(floatBall, floatBallParams);

                            //重新赋值相对的x,y
                            startX = event.getRawX();
                            startY = event.getRawY();

                            break;

                        case MotionEvent.ACTION_UP:

                            // Snaps to the nearer side: a release left of mid-screen puts x at 0,
                            // otherwise at screen width minus ball width, e.g. 1080 − 144 = 936.
                            float upX = event.getRawX();
                            float upY = event.getRawY();

                            //判断左右,调整floatBall.x的位置
                            if (upX < getScreenWidth() / 2) {//Left
                                upX = 0;
                            } else {//Right
                                upX = getScreenWidth() - floatBall.width;
                            }

                            //固定x
                            floatBallParams.x = (int) (upX);
                            windowManager.updateViewLayout(floatBall, floatBallParams);

                            // Each release restarts the 2-second idle timer.
                            toTransparent();

                            // Returning true after a travel of more than 6 px from the press
                            // consumes the release, so the click listener does not fire after a
                            // drag; a tap returns false and its click opens the user center.
                            if (Math.abs(event.getRawX() - tempX) > 6 || Math.abs(upY - tempY) > 6) {
                                return true;
                            }
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            };

            //点击浮空球打开用户中心
            OnClickListener floatBallOnClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 启动WebView
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // 从非Activity的Context启动Activity需要此标志
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 传递用户中心地址
                    intent.putExtra(WebViewActivity.KEY_URL, DHUrl.userCenterUrl(context));

                    context.startActivity(intent);
                }
            };

            floatBall.setOnTouchListener(floatBallTouchListener);
            floatBall.setOnClickListener(floatBallOnClickListener);

            isInit = true;

        }

    }

    //显示浮空球
    public void showFloatBall(Activity activity) {

        // Runs init only when the permission is now granted and init has not yet succeeded;
        // otherwise init would open the settings page again.
        if (notInit()) {
            init(activity);
        }

        // init can still fail for lack of permission, and then nothing is shown.
        if (!isInit) {
            Log.d("ViewManager没有初始化");
            return;
        }

        Log.d("isFloatBallShow:" + isFloatBallShow);
        if (!isFloatBallShow) {//如果，未有挂载对象时被添加

            // Built once and reused, so after a hide and a show the ball comes back at its last
            // position.
            if (floatBallParams == null) {//初始化参数
                floatBallParams = new LayoutParams();
                floatBallParams.width = floatBall.width;
                floatBallParams.height = floatBall.height;
                // x counts from the left edge and y is an offset from the vertical centre, so y =
                // 0 places the ball at mid-height.
                floatBallParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                floatBallParams.alpha = 1;
                // API 19 and above, except API 25, use TYPE_TOAST; older versions and API 25 use
                // TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                    floatBallParams.type = LayoutParams.TYPE_TOAST;
                } else {
                    floatBallParams.type = LayoutParams.TYPE_PHONE;
                }
                floatBallParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                floatBallParams.format = PixelFormat.RGBA_8888;//背景透明
            }

            //添加视图
            windowManager.addView(floatBall, floatBallParams);
            isFloatBallShow = true;
            // Starts the idle timer, so an untouched ball fades after 2 seconds.
            toTransparent();
        }
    }

    //可以绘制悬浮窗但尚未初始化
    private boolean notInit() {
        return canDrawOverlay() && !isInit;
    }

    private boolean canDrawOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    //隐藏浮空球
    public void hideFloatBall() {
        Log.d("isFloatBallShow:" + isFloatBallShow);
        if (floatBall != null && isFloatBallShow) {
            // Cancels a pending idle fade before the ball is detached.
            handler.removeCallbacks(runnable);
            windowManager.removeView(floatBall);
            isFloatBallShow = false;
        }

        // Also closes the menu; this does nothing when the menu is not showing.
        hideFloatMenu();
    }

    //显示悬浮窗
    private void showFloatMenu() {

        //第一层封闭的目的仅仅是为了Menu以外的区域添加一层阻隔，不然点击外面无法消失
        //添加一层封闭（全屏封闭仅仅用作拦截，当需要点击外面取消展开的时候使用）
        LayoutParams mask = new LayoutParams();
        // The mask spans the full width and the screen height less the status bar.
        mask.width = getScreenWidth();//全屏
        mask.height = getScreenHeight() - getStatusHeight();//全屏，但是要减去状态栏
        mask.type = LayoutParams.TYPE_TOAST;
        mask.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;//允许其他View点击：FLAG_NOT_FOCUSABLE
        mask.format = PixelFormat.RGBA_8888;//背景透明
        maskView = new View(context);
        maskView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Any touch on the mask closes the menu and restarts the idle timer; returning false
        // leaves the event unconsumed.
        maskView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFloatMenu();
                toTransparent();
                return false;
            }
        });

        // The mask is added before the menu, so the menu, added afterwards with the same window
        // type, sits above it and still receives taps.
        windowManager.addView(maskView, mask);
        isShowing = true;

        //菜单
        if (floatMenuParams == null) {

            floatMenuParams = new LayoutParams();
            floatMenuParams.gravity = Gravity.LEFT;
            floatMenuParams.width = dip2px(context, 150);
            // Sized from density; e.g. at density 3 the menu is 450 px wide and 144 − 60 = 84 px
            // tall.
            floatMenuParams.height = floatBall.height - dip2px(context, 20);

            floatMenuParams.type = LayoutParams.TYPE_TOAST;
            floatMenuParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            floatMenuParams.format = PixelFormat.RGBA_8888;//背景透明
        }

        // The menu takes the ball's vertical offset, so it opens level with the ball.
        floatMenuParams.y = floatBallParams.y;

        // A ball whose x exceeds its own width counts as right-docked; e.g. screen 1080, ball 144
        // and menu 450 give x = 1080 − 144 − 450 = 486, just left of the ball.
        if (floatBallParams.x > floatBall.width) {//Right,菜单显示在浮空球左边
            floatMenuParams.x = getScreenWidth() - floatBall.width - floatMenuParams.width;
        } else {//菜单显示在浮空球右边
            floatMenuParams.x = floatBall.width;
        }

        windowManager.addView(floatMenu, floatMenuParams);
    }

    //隐藏Menu
    public void hideFloatMenu() {
        // The flag keeps removeView from being called on views that are not attached.
        if (floatMenu != null && isShowing) {
            windowManager.removeView(maskView);
            windowManager.removeView(floatMenu);
            isShowing = false;
        }
    }

    //[单例]
    public static ViewManager getInstance(Activity context) {
        if (manager == null) {
            manager = new ViewManager(context);
        }
        return manager;
    }

    /**
     * 获得屏幕宽度
     */
    public int getScreenWidth() {
        // windowManager is set only by a successful init, so the screen-size helpers need init to
        // have run first.
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * 获得屏幕高度
     */
    public int getScreenHeight() {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusHeight() {
        int statusHeight = 0;

        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, and
        // the height then stays 0.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        return statusHeight;
    }


    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * manager, so the idle runnable runs on that thread.
     */
    private Handler handler = new Handler();
    //空闲时将浮空球半透明并部分移出屏幕边缘
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Acts only when the menu is closed and the ball is attached and not yet idle; a
            // half-transparent ball was moved aside already and keeps its place.
            if (!isShowing && floatBallParams != null && isFloatBallShow && floatBallParams.alpha == 1) {
                floatBallParams.alpha = .5F;
                // A left-docked ball (x 0) moves left and any other ball moves right, by two
                // thirds of its width; e.g. width 144 gives 144 / 3 * 2 = 96, so 48 px stay
                // visible.
                if (floatBallParams.x == 0) {
                    floatBallParams.x = -floatBall.width / 3 * 2;
                } else {
                    floatBallParams.x += floatBall.width / 3 * 2;
                }
                windowManager.updateViewLayout(floatBall, floatBallParams);
            }
        }
    };


    private void toTransparent() {
        // Removing before posting leaves a single pending fade, so the 2 seconds always count from
        // the latest call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 150 dp at density 1.5
        // gives 225.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding, e.g. 144 px at density 3 gives 48.
        return (int) (pxValue / scale + 0.5f);
    }
}
