/*
 * Shows a grid of pending-item summaries and, when a row is tapped, a popup whose three entries
 * load the details for that row's type in one of three states; it also starts manual sending and
 * deletion of all pendings. Each load is a Thread handed to an XLoadingDialog. The thread stores
 * its result in the XPendingController singleton and posts a message whose arg1 says what was
 * done. The static HandlerDismiss then dismisses the loading dialog, reads the stored result back
 * and draws it, always into whichever fragment instance it currently references.
 */
package com.co.talrilia.library.android.xpending.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.co.talrilia.library.android.newquickaction.ActionItem;
import com.co.talrilia.library.android.newquickaction.QuickAction;
import com.co.talrilia.library.android.xdialog.abstracts.XDialogOperationAdapter;
import com.co.talrilia.library.android.xdialog.classes.XConfirmDialog;
import com.co.talrilia.library.android.xdialog.classes.XDialog;
import com.co.talrilia.library.android.xdialog.classes.XLoadingDialog;
import com.co.talrilia.library.android.xgrid.abstracts.XGridEventsAdapter;
import com.co.talrilia.library.android.xgrid.view.XGridView;
import com.co.talrilia.library.android.xpending.R;
import com.co.talrilia.library.android.xpending.classes.IXMyFragmentActivity;
import com.co.talrilia.library.android.xpending.classes.XPendingDetail;
import com.co.talrilia.library.android.xpending.classes.XPendingSummary;
import com.co.talrilia.library.android.xpending.controller.XPendingController;
import com.co.talrilia.library.android.xpending.facades.PendingFacade;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class PendingFragment extends Fragment {
    private final static String CONFIRM_DIALOG = "pending_confirm_dialog";
    private final static String PROGRESS_DIALOG = "pending_progress_dialog";

    /**
     * These values serve twice: as arg1 codes read by HandlerDismiss and as the quick-action ids
     * later passed as the state filter of searchPendingDetails, so changing one also changes which
     * details are queried.
     */
    private final static int SUMMARY = 1;
    private final static int DETAILS = 2;
    private final static int SEND = 3;

    private View rootView;

    /**
     * Static so it outlives any single fragment instance; it holds only a weak reference, so
     * results posted by a worker thread go to the fragment it last pointed at.
     */
    private static HandlerDismiss handler;
    private Handler handlerSend;

    /**
     * Row most recently tapped in the summary grid; the quick-action listener reads its type, and
     * while it is null the popup entries do nothing.
     */
    private XPendingSummary summary;

    private QuickAction quickAction;

    /**
     * Parallel arrays read from the fragment arguments and passed unchanged to getPendingsSummary.
     */
    private int[] types;
    private int[] icons;
    private String[] descriptions;

    private IXMyFragmentActivity activity;

    /**
     * Both attach overloads route through setActivity, so running both only reassigns the same
     * reference.
     */
    @Override
    public void onAttach(Activity activity) {
        setActivity(activity);
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context activity) {
        setActivity(activity);
        super.onAttach(activity);
    }

    /**
     * The host is stored only if it implements IXMyFragmentActivity; otherwise the field keeps its
     * previous value.
     */
    private void setActivity(Context contexto) {
        if (contexto instanceof IXMyFragmentActivity)
            this.activity = (IXMyFragmentActivity) contexto;
    }

    /**
     * Reads the flag from the controller singleton, so it reflects sends started by the background
     * service as well as by this fragment.
     */
    public boolean isSendingPendings() {
        return XPendingController.getInstance().isSendingPendings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_pendings, container, false);

        setHasOptionsMenu(true);

        // Arguments are required: with none, getArguments returns null and the next line throws a
        // NullPointerException.
        Bundle args = getArguments();

        this.types = args.getIntArray("types");
        this.icons = args.getIntArray("icons");
        this.descriptions = args.getStringArray("descriptions");

        this.quickAction = new QuickAction(getActivity());

        // Action ids map to detail states: "Enviados" queries state 2, "No enviados" state 3 and
        // "Nuevos" state 1.
        this.quickAction.addActionItem(new ActionItem(DETAILS, "Enviados", ContextCompat.getDrawable(this.getActivity(), R.drawable.sent)));
        this.quickAction.addActionItem(new ActionItem(SEND, "No enviados", ContextCompat.getDrawable(this.getActivity(), R.drawable.no_sent)));
        this.quickAction.addActionItem(new ActionItem(SUMMARY, "Nuevos", ContextCompat.getDrawable(this.getActivity(), R.drawable.new_p)));

        this.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (summary != null)
                    searchPendingDetails(summary.getType(), actionId);
            }
        });

        // Reusing the handler and repointing it means a load started by an earlier instance
        // reports to this one.
        if (handler == null)
            handler = new HandlerDismiss(this);
        else
            handler.setReference(this);

        searchPendingSummary();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pendings, menu);

        super.onCreateOptionsMenu(menu, inflater);

        // Reloads whenever the options menu is built, in addition to the load started in
        // onCreateView.
        searchPendingSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.action_send)
            sendPendings(handlerSend);
        else if (id == R.id.action_reload)
            searchPendingSummary();
        else if (id == R.id.action_delete)
            showConfirmDeleteDialog("WAP 2.0");
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    // XDialog

    private void showConfirmDeleteDialog(String title) {
        // A positive answer runs DialogEvents.onPositiveAction.
        XConfirmDialog dialog = XConfirmDialog.newInstance(title, "¿Realmente desea borrar todos los pendientes?", false, false, false);

        dialog.setOperations(new DialogEvents());
        dialog.show(getFragmentManager(), CONFIRM_DIALOG);
    }

    // Grids

    private void showSummary(ArrayList<XPendingSummary> summary) {
        // Views are looked up in the host activity rather than in rootView, and removeAllViews
        // replaces the previous grid instead of stacking a new one.
        if (summary != null && this.getActivity() != null) {
            HorizontalScrollView hsv = (HorizontalScrollView) this.getActivity().findViewById(R.id.hsvInfoPendings);
            hsv.removeAllViews();

            XGridView<XPendingSummary> grid = new XGridView<>(this.getActivity(), XPendingSummary.class, summary);

            grid.setRowClick(true);
            grid.setGridEvents(new PendingFragment.GridEvents());

            grid.createGrid();
            hsv.addView(grid);
        }
    }

    /**
     * The worker caches the summary in the controller and posts only a code; the handler then
     * reads it back with the no-argument getPendingsSummary. The handler must already exist, which
     * onCreateView ensures before calling this.
     */
    private void searchPendingSummary() {
        Thread task = new Thread() {
            @Override
            public void run() {
                XPendingController controller = XPendingController.getInstance();
                ArrayList<XPendingSummary> summary = controller.getPendingsSummary(types, icons, descriptions);

                controller.setPendingsSummary(summary);

                Message msg = handler.obtainMessage();
                msg.arg1 = SUMMARY;
                handler.sendMessage(msg);
            }
        };

        XLoadingDialog dialog = XLoadingDialog.newInstance(null, "Cargando pendientes...", false, true, task, true);
        dialog.show(getFragmentManager(), PROGRESS_DIALOG);
    }

    /**
     * Null details hide the label and leave the area empty; any non-null list, even an empty one,
     * shows the label and a grid.
     */
    private void showDetails(ArrayList<XPendingDetail> details) {
        if (this.getActivity() == null)
            return;

        HorizontalScrollView hsv = (HorizontalScrollView) this.getActivity().findViewById(R.id.hsvInfoDetails);
        hsv.removeAllViews();

        TextView lbl = (TextView) this.getActivity().findViewById(R.id.lblDetails);

        if (details != null) {
            if (lbl != null)
                lbl.setVisibility(View.VISIBLE);

            XGridView<XPendingDetail> grid = new XGridView<>(this.getActivity(), XPendingDetail.class, details);
            grid.createGrid();

            hsv.addView(grid);
        } else
            if (lbl != null)
                lbl.setVisibility(View.GONE);
    }

    /**
     * type comes from the tapped summary row and state from the quick-action id, for example "No
     * enviados" gives state 3.
     */
    private void searchPendingDetails(final int type, final int state) {
        Thread task = new Thread() {
            @Override
            public void run() {
                XPendingController controller = XPendingController.getInstance();
                ArrayList<XPendingDetail> details = controller.getPendingsDetails(type, state);

                controller.setPendingDetails(details);

                Message msg = handler.obtainMessage();
                msg.arg1 = DETAILS;
                handler.sendMessage(msg);
            }
        };

        XLoadingDialog dialog = XLoadingDialog.newInstance(null, "Buscando detalle...", false, true, task, true);
        dialog.show(getFragmentManager(), PROGRESS_DIALOG);
    }

    /**
     * A row tap records the row and then anchors the popup on the tapped row's view.
     */
    private class GridEvents extends XGridEventsAdapter<XPendingSummary> {
        @Override
        public void simpleRowClick(XGridView<XPendingSummary> grid, View view, XPendingSummary row) {
            summary = row;
            quickAction.show(view);
        }
    }

    // Pending sending methods

    public void sendPendings(final Handler handlerEnvio) {
        // The worker checks the sending flag again on its own. If a send is already running it
        // posts nothing, so no result toast and no summary reload follow. HTTP_OK and
        // HTTP_BAD_REQUEST are used here only as local success and failure codes in arg2.
        Thread task = new Thread() {
            @Override
            public void run() {
                if (!isSendingPendings())
                    try {
                        XPendingController.getInstance().sendPendingsManual(handlerEnvio, true);

                        Message msg = handler.obtainMessage();

                        msg.arg1 = SEND;
                        msg.arg2 = HttpURLConnection.HTTP_OK;
                        handler.sendMessage(msg);
                    } catch (Exception ex) {
                        Message msg = handler.obtainMessage();

                        msg.arg1 = SEND;
                        msg.arg2 = HttpURLConnection.HTTP_BAD_REQUEST;
                        msg.obj = ex.getMessage();
                        handler.sendMessage(msg);
                    }
            }
        };

        // The flag is read before the thread starts, so the toast reflects the state at the moment
        // of the tap.
        boolean alreadySending = this.isSendingPendings();

        task.start();

        Toast.makeText(this.getContext(), (alreadySending ? "Ya hay un proceso de envio en curso" : "Enviando pendientes..."), Toast.LENGTH_SHORT).show();
    }

    // Utils

    private void dismissDialog(String tag) {
        // No fragment manager once the fragment is detached; nothing to dismiss then.
        if (this.getFragmentManager() == null)
            return;

        // The cast requires that any fragment registered under this tag is an XDialog.
        XDialog dialog = (XDialog) this.getFragmentManager().findFragmentByTag(tag);

        if (dialog != null)
            dialog.dismiss();
    }

    // Handler

    private static class HandlerDismiss extends Handler {
        private WeakReference<PendingFragment> reference;

        public HandlerDismiss(PendingFragment activity) {
            this.reference = new WeakReference<>(activity);
        }

        /**
         * Clears the old reference before replacing it, so the previous fragment is no longer
         * reachable through the handler.
         */
        public void setReference(PendingFragment activity) {
            if (reference != null)
                this.reference.clear();

            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped and no dialog is
            // dismissed.
            PendingFragment activity = this.reference.get();

            if (activity != null) {
                // The loading dialog is dismissed before the branch, so this happens for every
                // code, including unknown ones.
                activity.dismissDialog(PROGRESS_DIALOG);

                if (msg != null) {
                    XPendingController controller = XPendingController.getInstance();

                    switch (msg.arg1) {
                        case DETAILS:
                            activity.showDetails(controller.getPendingDetails());
                            break;
                        case SUMMARY:
                            activity.showSummary(controller.getPendingsSummary());
                            break;
                        case SEND:
                            // If the fragment is detached, the send result is dropped without a
                            // toast or a reload.
                            if (activity.getActivity() == null)
                                break;

                            switch (msg.arg2) {
                                case HttpURLConnection.HTTP_OK:
                                    Toast.makeText(activity.getActivity(), "Pendientes procesados", Toast.LENGTH_LONG).show();
                                    break;
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    Toast.makeText(activity.getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                                    break;
                            }

                            // Reloads after every send result; an unknown arg2 shows no toast but
                            // still reloads.
                            activity.searchPendingSummary();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private class DialogEvents extends XDialogOperationAdapter {
        @Override
        public void onPositiveAction() {
            // Deletion goes through a new PendingFacade; its boolean result picks the toast, and
            // the summary is reloaded only on success.
            PendingFacade facade = new PendingFacade();

            if (facade.deleteAllPendings()) {
                Toast.makeText(getActivity(), "Pendientes eliminados", Toast.LENGTH_LONG).show();

                searchPendingSummary();
            } else
                Toast.makeText(getActivity(), "Pendintes no eliminados", Toast.LENGTH_LONG).show();
        }
    }
}
