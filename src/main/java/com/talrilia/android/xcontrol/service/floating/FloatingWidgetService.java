/*
 * Keeps a floating overlay widget on screen and updates its health indicator. onCreate inflates
 * the layout and wires a FloatingViewController, with a SendPendingProcess as its extra action. It
 * then adds the view as an overlay window, starts a periodic check and shows the view. The check
 * reads the last GPS time and the count of unsent pendings, then switches the controller to one of
 * three states. Bound clients get the service through FloatingWidgetBinder and use the
 * pass-through methods to hide, restore or retype the view.
 */
package com.talrilia.android.xcontrol.service.floating;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.eca.R;
import com.talrilia.android.xcontrol.service.floating.classes.FloatingViewController;
import com.talrilia.android.xcontrol.service.floating.classes.SendPendingProcess;
import com.talrilia.android.xcontrol.service.floating.classes.ViewType;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatingWidgetService extends Service {

    /**
     * Created in onCreate and returned by onBind, so clients only get a binder after onCreate has
     * run.
     */
    private Binder floatingWidgetBinder;
    private FloatingViewController viewController;
    private ScheduledThreadPoolExecutor timer;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View view;
    /**
     * Guards startTimer so a second call cannot create another executor while one is running.
     */
    private boolean started;

    private Context context;

    public FloatingWidgetService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process, it does not recreate the service until something starts
        // it again.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return floatingWidgetBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingWidgetBinder = new FloatingWidgetBinder();
        view = LayoutInflater.from(this).inflate(R.layout.floating_widget, null);
        viewController = new FloatingViewController(view, getApplicationContext());

        // initialize must come before addOnClickListeners, because it looks up the child views
        // those listeners attach to. The window must be added before showView changes visibility.
        viewController.initialize();
        viewController.addOnClickListeners();
        viewController.setiExtraAction(new SendPendingProcess(this, viewController));
        buildWindowManager();
        startTimer();
        showView();
    }

    @Override
    public boolean stopService(Intent name) {
        // Same teardown as onDestroy, except the overlay view stays attached to the window
        // manager.
        stopTimer();
        viewController.shutDown();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // The timer stops first so no further scheduled check posts updates to views that are
        // being cleared and removed.
        stopTimer();
        viewController.shutDown();
        windowManager.removeView(view);
        super.onDestroy();
    }

    private void startTimer() {
        // The task runs on the executor's thread; the controller's status methods post their view
        // changes to the UI thread.
        if (!started) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    int pendingsWithOutSend = XPendingController.getInstance()
                            .getPendingsNotSend().size();
                    long lastGPSGenerated = Controlador.getInstance().getGPSData().getCurrentTime();
                    long currentTime = System.currentTimeMillis();

                    // toMinutes truncates, so 4 min 59 s gives 4 and does not trigger, while 5 min
                    // 0 s gives 5 and does. This GPS check wins over the pending count.
                    if (TimeUnit.MILLISECONDS.toMinutes((currentTime - lastGPSGenerated)) > 4) {
                        viewController.fiveMinutesWithOutEvents();
                    } else if (pendingsWithOutSend > 4) {
                        viewController.represedPendings();
                    } else {
                        viewController.noProblemMyFriend();
                    }
                }
            };

            timer = new ScheduledThreadPoolExecutor(1);
            // The first check runs 3 seconds after start, then every 30 seconds.
            timer.scheduleAtFixedRate(task, 3000, 30000, TimeUnit.MILLISECONDS);
            started = true;
        }
    }

    private void stopTimer() {
        // Requires a prior startTimer, since timer is null otherwise and is nulled again here.
        timer.shutdown();
        timer.purge();
        timer = null;
        started = false;
    }

    private void buildWindowManager() {
        final int LAYOUT_FLAG;
        // Overlay windows use TYPE_APPLICATION_OVERLAY from API 26 onward and TYPE_PHONE on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath, while the widget still
        // receives touches.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        // Converts the screen size from pixels to dp by dividing by density. For example, 1920 px
        // at density 3 gives 640 dp.
        double dpx = point.x / getResources().getDisplayMetrics().density;
        double dpy = point.y / getResources().getDisplayMetrics().density;

        // With BOTTOM|LEFT gravity, x and y are offsets from the bottom-left corner, and y grows
        // upward.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.x = 15;
        // For the 640 dp height above, 640 × 0.23 truncates to 147, which is used as the y offset.
        params.y = (int) (dpy * 0.23);
        windowManager.addView(view, params);
    }

    public void showView() {
        viewController.showView();
    }

    /**
     * Meant to pair with showRecoveryView: save the current type before hiding, then restore it
     * later.
     */
    public void saveRecoveryView() {
        viewController.saveRecoveryView();
    }

    public boolean isHide() {
        return viewController.isHide();
    }

    public void showRecoveryView() {
        viewController.showRecoveryView();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setViewStatus(ViewType viewType) {
        viewController.changeViewType(viewType);
    }

    /**
     * Hands local bound clients the running service instance, so they can call its public methods
     * directly.
     */
    public class FloatingWidgetBinder extends Binder {
        public FloatingWidgetService getService() {
            return FloatingWidgetService.this;
        }
    }
}
