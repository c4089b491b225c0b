/*
 * Shows the bus schedules for one departure day between the from and to stations held in the
 * shared action data, and lets the user step that day back or forward. onActivityCreated binds the
 * views, the ad banner and the list, then calls StartTask. Each StartTask runs a CommetTask: its
 * onPreExecute refreshes the date header and arrow buttons and clears the list, its getData
 * fetches schedules into the stations field, and the first Runnable passed to execute copies them
 * into mModels and switches between list and empty image. Day changes call add on the calendar
 * returned by getCurrentCalendar before starting a new task. Tapping a row stores the chosen
 * schedule in the action data and in shared preferences, then requests action 1005.
 */
package com.dortazo.wxdl.busticket.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.bus.model.BusAdModel;
import com.dortazo.wxdl.busticket.TicketQureyModel;
import com.dortazo.wxdl.busticket.data.BusOrderEntity;
import com.dortazo.wxdl.busticket.utils.CalendarUtil;
import com.dortazo.wxdl.busticket.webservices.TicketBuy;
import com.dortazo.wxdl.busticket.widgets.RemoteImageView;
import com.dortazo.wxdl.mainPage.ShowAdvWebAcitivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class OrderBusDataListFragment extends BaseContentFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button preDayButton;

    private Button nextDayButton;

    private TextView dayTitle;

    private TextView daySubTitle;

    ListView orderList;

    private ImageView emptyView;

    private View ad_layout;

    /**
     * Raw result of the latest fetch, written by CommetTask.getData and read by the first Runnable
     * in StartTask; each fetch overwrites it.
     */
    private BaseDataModel<ArrayList<TicketQureyModel>> stations;

    /**
     * Ad data read by the ad click listener; while it is null, a tap shows the link-error toast.
     */
    private BusAdModel resString = null;

    /**
     * Set to the device clock in onPreExecute and used there as "now" when enabling or disabling
     * the arrow buttons.
     */
    private long mSeverTime = 0L;

    private OnlineOrderAdapter myAdapter;

    /**
     * Backing list of myAdapter: cleared in onPreExecute, refilled by the success Runnable, and
     * indexed directly by onItemClick positions.
     */
    private ArrayList<TicketQureyModel> mModels;

    /**
     * Largest distance ahead of now, in milliseconds, at which nextDayButton stays enabled.
     */
    long ticketDaysTimeInMillis;
    private SharedPreferences userInfo;
    private View footerView;

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with no parent and kept so onActivityCreated can add it to the list as a
        // footer.
        footerView = inflater.inflate(R.layout.bus_tickets_order_busdata_list_footer, null);
        return inflater.inflate(R.layout.bus_tickets_order_busdata_list_fragment_layout, container, false);

    }

    @Override
    public void onStop() {
        // Hides the waiting cursor that onPreExecute shows, so it does not stay up after the
        // fragment stops.
        actionListener.hideWaitingCursor();
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Example: a bus_tickets_ticket_days of 10 gives (10 - 2) * 86,400,000 = 691,200,000 ms,
        // eight days. Subtracting 2L turns the int into a long, so the products cannot overflow
        // int.
        ticketDaysTimeInMillis = (getResources().getInteger(
                R.integer.bus_tickets_ticket_days) - 2L)  * 24L * 60L * 60L * 1000L;
        // Views are looked up on the activity, so they must already be in its view hierarchy when
        // onActivityCreated runs.
        emptyView = (ImageView) getActivity().findViewById(R.id.bus_tickets_order_empty);
        preDayButton = (Button) getActivity().findViewById(
                R.id.bus_tickets_day_pre_month_button);
        nextDayButton = (Button) getActivity().findViewById(
                R.id.bus_tickets_day_next_month_button);
        preDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);


        dayTitle = (TextView) getActivity().findViewById(R.id.bus_tickets_day_title);
        daySubTitle = (TextView) getActivity().findViewById(
                R.id.bus_tickets_day_subtitle);
        daySubTitle.setOnClickListener(this);
        dayTitle.setOnClickListener(this);
        // The list and adapter must exist before StartTask, because onPreExecute clears mModels
        // and notifies myAdapter.
        mModels = new ArrayList<TicketQureyModel> ();
        myAdapter = new OnlineOrderAdapter(getActivity(), R.layout.bus_tickets_order_busdata_list_item, mModels);

        userInfo = StaticMethod.getSharedPreferences(getActivity());

        RemoteImageView ad = (RemoteImageView)getActivity().findViewById(R.id.bus_tickets_order_ad);
        ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ad type "2" opens its URL in an external app through a chooser. Any other type
                // opens ShowAdvWebAcitivity, and a missing ad or URL shows a toast instead.
                if(resString != null && resString.getList().getType().equals("2")) {
                    Intent it=new Intent(Intent.ACTION_VIEW);
                    String str = resString.getList().getUrl();
                    it.setData(Uri.parse(str));
                    it = Intent.createChooser(it,null);
                    startActivity(it);
                } else {
                    Intent intent = new Intent(getActivity(),ShowAdvWebAcitivity.class);
                    if(resString != null && resString.getList().getUrl() != null) {
                        intent.putExtra("URL", resString.getList().getUrl());
                        getActivity().startActivity(intent);
                    } else {
                        DialogHelper.showToast(getActivity(), "链接错误请稍后重试");
                    }
                }
            }
        });
        ad_layout = getActivity().findViewById(R.id.bus_tickets_ad_layout);
        ImageButton ad_close = (ImageButton) getActivity().findViewById(R.id.bus_tickets_ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the whole ad block; nothing in this class makes it visible again.
                ad_layout.setVisibility(View.GONE);
            }
        });

        orderList = (ListView)getActivity().findViewById(android.R.id.list);
        // The footer is not selectable, so taps on it reach no handler, and it is added before
        // setAdapter as older ListView versions require. Because it sits after the data rows, row
        // positions still match mModels indexes.
        orderList.addFooterView(footerView, null, false);
        orderList.setAdapter(myAdapter);
        orderList.setOnItemClickListener(this);

        StartTask() ;
    }

    /**
     * Starts a fetch for the current calendar day. The first Runnable hides the waiting cursor and
     * either appends the fetched schedules and shows the list, or shows the empty image when
     * stations or its data is null. The second Runnable does nothing.
     */
    private void StartTask() {
        CommetTask task = new CommetTask("数据加载中，请稍后...", getActivity());

        task.execute(
                new Runnable() {

                    @Override
                    public void run() {
                        actionListener.hideWaitingCursor();


                        if (stations != null && stations.getData() != null) {
                            // addAll appends, so rows are not duplicated only because onPreExecute
                            // emptied mModels for this fetch.
                            mModels.addAll(stations.getData());
                            myAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                            orderList.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            orderList.setVisibility(View.GONE);
                        }


                    }
                },
                new Runnable() {
                    @Override
                    public void run() {


                    }
                });
    }



    @Override
    public void onClick(View v) {

        // Ignores clicks while the waiting cursor is up, so a day change cannot start a second
        // overlapping fetch.
        if (actionListener.isInWaiting()) {
            return;
        }

        switch (v.getId()) {
            case R.id.bus_tickets_day_pre_month_button:
                // The check uses the date before stepping back: a calendar already earlier than
                // now gets the alert and is left unchanged; otherwise it moves back one day and a
                // new fetch starts.
                if (actionListener
                        .getActionData()
                        .getCurrentCalendar()
                        .getTimeInMillis() < Calendar.getInstance()
                        .getTimeInMillis()) {
                    actionListener.showAlert("日期不正确", "对不起，不可以选择过期的车票，谢谢！");
                    return;
                }
                actionListener.getActionData().getCurrentCalendar().add(
                        Calendar.DAY_OF_YEAR, -1);
                StartTask();
                break;
            case R.id.bus_tickets_day_title:
            case R.id.bus_tickets_day_subtitle:
                // Title and subtitle both request action 1004; what that opens is decided by
                // actionListener.
                actionListener.doAction(1004);
                break;
            case R.id.bus_tickets_day_next_month_button:
                // No limit is checked here; moving too far ahead is prevented by onPreExecute
                // disabling nextDayButton.
                actionListener.getActionData().getCurrentCalendar().add(Calendar.DAY_OF_YEAR, 1);
                StartTask();
                break;
            default:
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // No header views are added, so position indexes mModels directly.
        TicketQureyModel entity = mModels.get(position);
        if (entity != null) {
            // The chosen schedule is stored twice: as a BusOrderEntity in the action data and as
            // separate keys in shared preferences.
            actionListener.getActionData().setBusDataOrder(
                    new BusOrderEntity(entity));
            int remainseats = mModels.get(position).getRemainseats();
            String endstation = mModels.get(position).getEndstation();
            String beginstation = mModels.get(position).getBeginstation();
            String departtime = mModels.get(position).getDeparttime();
            String departdate = mModels.get(position).getDepartdate();
            String schedulecode = mModels.get(position).getSchedulecode();
            float fullprice = mModels.get(position).getFullprice();
            String reachstationcode = mModels.get(position).getReachstationcode();
            // Each key is removed and then put again in the same editor; the later put on a key
            // wins, so the stored values are the new schedule's. commit writes synchronously, and
            // its result is not checked.
            SharedPreferences.Editor editor = userInfo.edit();
            editor.remove("remainseats");
            editor.remove("endstation");
            editor.remove("beginstation");
            editor.remove("departtime");
            editor.remove("departdate");
            editor.remove("schedulecode");
            editor.remove("fullprice");
            editor.remove("reachstationcode");
            editor.putInt("remainseats", remainseats);
            editor.putString("endstation", endstation);
            editor.putString("beginstation", beginstation);
            editor.putString("departtime", departtime);
            editor.putString("departdate", departdate);
            editor.putString("schedulecode", schedulecode);
            editor.putFloat("fullprice", fullprice);
            editor.putString("reachstationcode", reachstationcode);
            editor.commit();
            // Action 1005 is requested only after the commit, so code reading these keys sees this
            // schedule.
            actionListener.doAction(1005);
        }
    }


    /**
     * Reuses convertView when given. Rows expect departtime to have at least 2 characters; a
     * shorter value makes substring throw StringIndexOutOfBoundsException. vehiclelvl is shown
     * up to its first 4 characters.
     */
    static class OnlineOrderAdapter extends ArrayAdapter<TicketQureyModel> {

        public OnlineOrderAdapter(Context context, int textViewResourceId,
                                  List<TicketQureyModel> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // New rows are inflated without a parent; a recycled convertView is reused, and
                // every field below is overwritten.
                view = LayoutInflater.from(getContext())
                        .inflate(
                                R.layout.bus_tickets_order_busdata_list_item,
                                null);
            }
            TicketQureyModel entity = getItem(position);
            TextView timeView = (TextView) view
                    .findViewById(R.id.bus_tickets_time);
            String time = entity.getDeparttime();
            // The two substrings join back into the full departtime, so the text shown is
            // unchanged.
            timeView.setText(time.substring(0, 2) + time.substring(2));
            TextView fromView = (TextView) view
                    .findViewById(R.id.bus_ticket_to);
            fromView.setText(entity.getBeginstation()); //发车站
            TextView toView = (TextView) view
                    .findViewById(R.id.bus_tickets_to);
            toView.setText(entity.getEndstation()); //到达站
            TextView typeView = (TextView) view
                    .findViewById(R.id.bus_tickets_type);
            String vehiclelvl = entity.getVehiclelvl();
            typeView.setText(vehiclelvl.substring(0, Math.min(4, vehiclelvl.length())));
            TextView countView = (TextView) view
                    .findViewById(R.id.bus_tickets_count);
            countView.setText("余票 ：" + entity.getRemainseats());
            TextView priceView = (TextView) view
                    .findViewById(R.id.bus_tickets_price);
            // Example: a fullprice of 35.5 is shown as "￥ 35.5".
            priceView.setText("￥ "+entity.getFullprice());
            return view;
        }
    }


    /**
     * Inner task bound to this fragment; it reads the calendar and station codes from the action
     * data and updates the fragment's views and list.
     */
    class CommetTask extends BaseTask {

        public CommetTask(Context context) {
            super(context);
        }

        public CommetTask(String preDialogMessage, Context context) {
            super(preDialogMessage, context);
        }

        /**
         * Field initializers run while the task is constructed inside StartTask, so data is
         * fetched from actionListener at that point.
         */
        final DoActionData data = actionListener.getActionData();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Calendar calendar = actionListener.getActionData().getCurrentCalendar();
            if (calendar != null) {
                long calMillis = calendar.getTimeInMillis();
                mSeverTime = System.currentTimeMillis();
                // Example: a calendar one hour behind the clock disables preDayButton; one equal
                // to or later than now enables it.
                if (calMillis < mSeverTime) {
                    preDayButton.setEnabled(false);
                } else {
                    preDayButton.setEnabled(true);
                }
                // With the eight-day window above, a calendar more than eight days past now
                // disables nextDayButton; up to exactly eight days it stays enabled.
                if (calMillis > mSeverTime + ticketDaysTimeInMillis) {
                    nextDayButton.setEnabled(false);
                } else {
                    nextDayButton.setEnabled(true);
                }
                dayTitle.setText(CalendarUtil
                        .getDayString(calendar, "yyyy-MM-dd"));
                daySubTitle
                        .setText(CalendarUtil.getWeekDay(calendar));
            }
            // Clearing before the fetch keeps the previous day's rows from being shown or tapped
            // while loading, and it is what lets the success Runnable simply append.
            mModels.clear();
            myAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            actionListener.showWaitingCursor();

        }


        @Override
        public String getData() throws Exception {
            // Queries by the yyyy-MM-dd date string, then the to-station code, then the
            // from-station code. The result goes into stations, and the method always returns
            // null.
            stations = TicketBuy.getTicketList(CalendarUtil.getDayString(data.getCurrentCalendar(), "yyyy-MM-dd"), actionListener.getActionData().getToStationCode(),actionListener.getActionData().getFromStationCode());
            return null;
        }


        @Override
        public void onStateError(String resString) {

        }
    }
}
