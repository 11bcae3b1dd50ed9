/*
 * Drives the floating widget's layout and status display. viewType decides whether showView
 * displays the collapsed part, the expanded part, or hides the whole view. The three status
 * methods set viewStatus and post icon and text changes to the UI thread. onClick uses both fields
 * to toggle expansion and, in the pending-backlog status, to run the IExtraAction. initialize must
 * run before any other method, because the child views are looked up there. The drag listeners
 * move the window through the LayoutParams supplied by setWindowParams.
 */
package com.talrilia.android.xcontrol.service.floating.classes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.eca.R;

public class FloatingViewController implements View.OnClickListener {

    private Context context;
    private View view;
    private IExtraAction iExtraAction;

    private ViewType viewType;
    /**
     * The view type that showRecoveryView restores; it starts as COLLAPSED until saveRecoveryView
     * records another.
     */
    private ViewType recoveryViewType;
    /**
     * Read by onClick to decide whether to refresh the last-connection text and whether the extra
     * action runs.
     */
    private ViewStatus viewStatus;

    private ViewGravity currentGravity;

    private View collapsedView;
    private View expandedView;
    private ImageView extraAction;
    private ImageView floatingCollapsedIcon;
    private ImageView floatingExpandedIcon;

    private TextView title;
    private TextView message;

    /**
     * Snapshot of the window position taken in setWindowParams, used as the reference for
     * isClickAction.
     */
    private int staticX;
    private int staticY;

    private WindowManager.LayoutParams params;

    /**
     * Screen width and height from setWindowParams; getGravity splits the screen into quadrants at
     * their halves.
     */
    private double xSize;
    private double ySize;

    public FloatingViewController(View view, Context context) {
        this.view = view;
        this.context = context;
        this.viewType = ViewType.COLLAPSED;
        this.recoveryViewType = ViewType.COLLAPSED;
        this.viewStatus = ViewStatus.ALRIGHT;
    }

    /**
     * Assumes the inflated root is a FrameLayout; this detaches every child view.
     */
    public void shutDown() {
        ((FrameLayout) view).removeAllViews();
    }

    public void setiExtraAction(IExtraAction iExtraAction) {
        this.iExtraAction = iExtraAction;
    }

    public void initialize() {
        collapsedView = view.findViewById(R.id.collapsedView);
        expandedView = view.findViewById(R.id.expandedView);

        extraAction = view.findViewById(R.id.extra_action);


        floatingCollapsedIcon = view.findViewById(R.id.floatingCollapsedIcon);
        floatingExpandedIcon = view.findViewById(R.id.floatingExpandedIcon);

        // title and message are looked up inside expandedView, so they must be children of that
        // layout.
        title = expandedView.findViewById(R.id.title);
        message = expandedView.findViewById(R.id.message);
    }

    /**
     * Every listener reads and writes params, so setWindowParams must have supplied it before the
     * first touch. On DOWN each listener records the window origin and the raw touch point. On
     * MOVE it shifts the window by the finger's offset from that point.
     */
    public void buildDragableView(final WindowManager mWindowManager) {

        view.findViewById(R.id.parent)
                .setOnTouchListener(new View.OnTouchListener() {
                                        private int initialX;
                                        private int initialY;
                                        private float initialTouchX;
                                        private float initialTouchY;

                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                    initialX = params.x;
                                                    initialY = params.y;
                                                    initialTouchX = event.getRawX();
                                                    initialTouchY = event.getRawY();
                                                    break;
                                                case MotionEvent.ACTION_UP:
                                                    initialX = params.x;
                                                    initialY = params.y;
                                                    initialTouchX = event.getRawX();
                                                    initialTouchY = event.getRawY();
                                                    break;
                                                case MotionEvent.ACTION_MOVE:
                                                    int xDistance = (int) (event.getRawX() - initialTouchX);
                                                    int yDistance = (int) (event.getRawY() - initialTouchY);

                                                    params.x = initialX + xDistance;
                                                    // Y is subtracted because raw Y grows downward while
                                                    // a bottom-gravity offset grows upward. Dragging 40
                                                    // px down lowers params.y by 40, so the window moves
                                                    // down.
                                                    params.y = initialY - yDistance;
                                                    mWindowManager.updateViewLayout(view, params);

                                                    break;
                                            }
                                            // Returning true consumes the whole gesture on the
                                            // parent. The two listeners below return false, so
                                            // their views' click listeners still receive taps.
                                            return true;
                                        }
                                    }
                );

        floatingCollapsedIcon.setOnTouchListener(
                new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                initialX = params.x;
                                initialY = params.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_UP:
                                initialX = params.x;
                                initialY = params.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int xDistance = (int) (event.getRawX() - initialTouchX);
                                int yDistance = (int) (event.getRawY() - initialTouchY);

                                params.x = initialX + xDistance;
                                params.y = initialY - yDistance;
                                mWindowManager.updateViewLayout(view, params);
                                break;
                        }
                        return false;
                    }
                }
        );

        expandedView.setOnTouchListener(
                new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                initialX = params.x;
                                initialY = params.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_UP:
                                initialX = params.x;
                                initialY = params.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int xDistance = (int) (event.getRawX() - initialTouchX);
                                int yDistance = (int) (event.getRawY() - initialTouchY);

                                params.x = initialX + xDistance;
                                params.y = initialY - yDistance;
                                mWindowManager.updateViewLayout(view, params);
                                break;
                        }
                        return false;
                    }
                }
        );
    }

    private void testGravityCode() {
    }

    /**
     * A position counts as a click when it lies within 10 px of the static snapshot on both axes.
     * For example, staticX 100 with xDistance 95 gives 5, which is inside.
     */
    private boolean isClickAction(int xDistance, int yDistance) {
        int x = staticX - xDistance;
        int y = staticY - yDistance;
        return isBetween(x, -10, 10)
                && isBetween(y, -10, 10);
    }

    private boolean isBetween(int number, int start, int end) {
        return number >= start && number <= end;
    }

    /**
     * For example, with xSize 1080 and ySize 1920, the point (300, 1500) is left of 540 and below
     * 960, so it gives LEFT_BOTTOM.
     */
    private ViewGravity getGravity(double x, double y) {

        if (x < xSize / 2) {
            return y < ySize / 2 ? ViewGravity.LEFT_TOP : ViewGravity.LEFT_BOTTOM;
        } else {
            return y < ySize / 2 ? ViewGravity.RIGHT_TOP : ViewGravity.RIGHT_BOTTOM;
        }
    }

    public void showView() {
        switch (viewType) {
            case COLLAPSED:
                view.setVisibility(View.VISIBLE);
                collapsedView.setVisibility(View.VISIBLE);
                expandedView.setVisibility(View.GONE);
                break;
            case EXPANDED:
                view.setVisibility(View.VISIBLE);
                collapsedView.setVisibility(View.GONE);
                expandedView.setVisibility(View.VISIBLE);
                break;
            case HIDE:
                // INVISIBLE keeps the view's layout space, and isHide tests for exactly this
                // value. The children's visibility is left as it was.
                view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires initialize first; all three views route to the onClick in this class.
     */
    public void addOnClickListeners() {
        floatingCollapsedIcon.setOnClickListener(this);
        expandedView.setOnClickListener(this);
        extraAction.setOnClickListener(this);
    }

    /**
     * Each view change is posted to its own view, so this can be called from the timer thread. The text
     * changes land on the UI thread.
     */
    public void noProblemMyFriend() {
        viewStatus = ViewStatus.ALRIGHT;
        floatingCollapsedIcon.post(new Runnable() {
            @Override
            public void run() {
                floatingCollapsedIcon.setImageResource(R.drawable.ic_notifation_placeholder_green_01);
            }
        });

        floatingExpandedIcon.post(new Runnable() {
            @Override
            public void run() {
                floatingExpandedIcon.setImageResource(R.drawable.ic_notifation_placeholder_green_01);
            }
        });

        title.post(new Runnable() {
            @Override
            public void run() {
                title.setText(R.string.lastConnection);
            }
        });

        message.post(new Runnable() {
            @Override
            public void run() {
                updateLastConnection();
            }
        });

        extraAction.post(new Runnable() {
            @Override
            public void run() {
                extraAction.setImageResource(R.drawable.gd_action_bar_export);
            }
        });
    }

    /**
     * This status is the only one in which tapping the extra action runs iExtraAction.
     */
    public void represedPendings() {
        // viewStatus is assigned on the calling thread, while the view changes wait in the UI
        // queue. onClick can therefore see the new status before the icons change.
        viewStatus = ViewStatus.FIVE_MINUTES_WITHOUT_SEND_EVENT;
        floatingCollapsedIcon.post(new Runnable() {
            @Override
            public void run() {
                floatingCollapsedIcon.setImageResource(R.drawable.ic_notifation_placeholder_yellow_01);
            }
        });
        floatingExpandedIcon.post(new Runnable() {
            @Override
            public void run() {
                floatingExpandedIcon.setImageResource(R.drawable.ic_notifation_placeholder_yellow_01);
            }
        });
        title.post(new Runnable() {
            @Override
            public void run() {
                title.setText("Advertencia");
            }
        });
        message.post(new Runnable() {
            @Override
            public void run() {
                message.setText("Pendientes represados.");
            }
        });
        extraAction.post(new Runnable() {
            @Override
            public void run() {
                extraAction.setImageResource(R.drawable.upload32);
            }
        });
    }

    public void fiveMinutesWithOutEvents() {
        viewStatus = ViewStatus.TEN_MINUTES_WITHOUT_EVENT;
        floatingCollapsedIcon.post(new Runnable() {
            @Override
            public void run() {
                floatingCollapsedIcon.setImageResource(R.drawable.ic_notifation_placeholder_01);
            }
        });
        floatingExpandedIcon.post(new Runnable() {
            @Override
            public void run() {
                floatingExpandedIcon.setImageResource(R.drawable.ic_notifation_placeholder_01);
            }
        });
        title.post(new Runnable() {
            @Override
            public void run() {
                title.setText("Advertencia");
            }
        });
        message.post(new Runnable() {
            @Override
            public void run() {
                message.setText("Servicio de ubicación con problemas.");
            }
        });
        extraAction.post(new Runnable() {
            @Override
            public void run() {
                extraAction.setImageResource(R.drawable.gd_action_bar_export);
            }
        });
    }

    /**
     * Falls back to an empty text when no GPS data is available. This touches the view directly,
     * so it must run on the UI thread.
     */
    private void updateLastConnection() {
        message.setText((Controlador.getInstance().getGPSData() != null) ?
                Controlador.getInstance().getGPSData().getFec() : "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.floatingCollapsedIcon):
                viewType = ViewType.EXPANDED;
                // Only the ALRIGHT status shows the last connection in message; the warning
                // statuses keep their own text there.
                if (viewStatus.equals(ViewStatus.ALRIGHT)) {
                    updateLastConnection();
                }
                showView();
                break;

            case (R.id.expandedView):
                viewType = ViewType.COLLAPSED;
                showView();
                break;

            case (R.id.extra_action):
                switch (viewStatus) {
                    case FIVE_MINUTES_WITHOUT_SEND_EVENT:
                        if (iExtraAction != null) {
                            iExtraAction.extraAction();
                        }
                        break;
                    default:
                        break;
                }
                // In the backlog status the view stays expanded after starting the send. Every
                // other status collapses it.
                if (viewStatus.equals(ViewStatus.FIVE_MINUTES_WITHOUT_SEND_EVENT)) {
                    return;
                }
                viewType = ViewType.COLLAPSED;
                showView();
                break;

            default:
                break;
        }
    }

    public void showRecoveryView() {
        this.viewType = recoveryViewType;
        showView();
    }

    public boolean isHide() {
        return (this.view.getVisibility() == View.INVISIBLE);
    }

    public void saveRecoveryView() {
        recoveryViewType = viewType;
    }

    /**
     * Changes only the stored type; nothing is redrawn until showView is called.
     */
    public void changeViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setWindowParams(double xSize, double ySize, WindowManager.LayoutParams params,
                                ViewGravity currentGravity) {
        this.xSize = xSize;
        this.ySize = ySize;
        this.params = params;
        // Records the starting position as the click-detection reference; later drags change
        // params but not this snapshot.
        this.staticX = params.x;
        this.staticY = params.y;
        this.currentGravity = currentGravity;
    }

    public enum ViewGravity {LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM}
}
