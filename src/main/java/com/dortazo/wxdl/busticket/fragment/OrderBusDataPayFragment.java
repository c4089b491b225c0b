/*
 * Shows the order summary and contact for the ticket being bought and starts payment.
 * onActivityCreated reads the SubmitOrderModel from the order in the action data, fills the labels
 * and computes the total. The submit button copies the order number and title into fields and runs
 * GetTnTask, which posts them to the purchase endpoint; the first Runnable then passes the
 * returned tn to TnDecoder.decodeTn. callBack looks up the order in the list from getOrderService
 * inside an AsyncTask, then either alerts and re-enables submit or requests action 1009. The tn,
 * ordersn and ordertitle fields are shared between the click handler, GetTnTask and the decode
 * Runnable.
 */
package com.dortazo.wxdl.busticket.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.busticket.SubmitOrderModel;
import com.dortazo.wxdl.busticket.data.BusPayEntity;
import com.dortazo.wxdl.busticket.data.BusTicketEntity;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.sjfy.pay.TnDecoder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderBusDataPayFragment extends BaseContentFragment implements DoActionListener.actionCallBackListener{

    private Button submit;
    /**
     * Status-check task started by callBack, kept so onDestroy can cancel it while it runs.
     */
    private AsyncTask<Void, Void, BusPayEntity> task;
    /**
     * Order read in onActivityCreated; its ordersn is used both to request a tn and to find the
     * order again in callBack.
     */
    private SubmitOrderModel currentTicket;

    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_online_order_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildMenu;
    }

    @Override
    public boolean hideTabbar() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.bus_tickets_order_busdata_pay_fragment_layout, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the action data to hold a bus order with a ticket and a contact; nothing here
        // checks for null.
        currentTicket = actionListener.getActionData().getBusDataOrder().getBusTicket();

        TextView name = (TextView) getActivity().findViewById(R.id.bus_tickets_name);
        TextView personId = (TextView) getActivity().findViewById(R.id.bus_tickets_personid);
        TextView phoneNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_phone);
        personId.setText(actionListener.getActionData().getContact().getPersonId());
        name.setText(actionListener.getActionData().getContact().getName());
        phoneNumber.setText(actionListener.getActionData().getContact().getPhoneNubmer());
        TextView busStation = (TextView) getActivity().findViewById(
                R.id.bus_tickets_stations);
        busStation.setText(currentTicket.getRoutename());
        TextView datetime = (TextView) getActivity().findViewById(R.id.bus_tickets_datetime);
        datetime.setText(currentTicket.getDepartdate() + "  " + currentTicket.getDeparttime());
        TextView busNumber = (TextView) getActivity().findViewById(R.id.bus_tickets_busnumber);
        busNumber.setText(currentTicket.getSchedulecode());
        TextView price = (TextView) getActivity().findViewById(R.id.bus_tickets_price);
        price.setText("￥ " + currentTicket.getFullprice());
        TextView ticketCount = (TextView) getActivity().findViewById(R.id.bus_tickets_count);
        ticketCount.setText(currentTicket.getTicketnum() + " 张");
        TextView totlePrice = (TextView) getActivity().findViewById(R.id.bus_tickets_totalprice);
        // Example: fullprice 35.5 and ticketnum 2 give BigDecimal("35.5") × 2 = 71.0, shown as "￥
        // 71.0". Going through String.valueOf keeps the double's short decimal form instead of its
        // exact binary expansion.
        double price1 = Double.valueOf(currentTicket.getFullprice());
        BigDecimal totalprice = new BigDecimal(String.valueOf(price1)).multiply(new BigDecimal(Integer.valueOf(currentTicket.getTicketnum())));
        totlePrice.setText("￥  " + totalprice.toPlainString());
        submit = (Button) getActivity().findViewById(R.id.bus_tickets_submit);
        // Submit starts enabled; callBack enables it again after a failed check.
        submit.setEnabled(true);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Copied to fields before the task starts because GetTnTask.getData reads them from
               // there.
               ordersn =  currentTicket.getOrdersn();
               ordertitle = currentTicket.getOrdertitle();

                GetTnTask getTnTask = new GetTnTask("正在加载...", getActivity());
                getTnTask.execute(new Runnable() {
                                      @Override
                                      public void run() {
                                          // Uses whatever tn getData stored; if the request failed
                                          // or errorCode was not 0, tn keeps its earlier value,
                                          // which is null at first.
                                          TnDecoder.decodeTn(tn, getActivity());
                                      }
                                  },

                        new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
            }
        });
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts a running check; AsyncTask then calls onCancelled instead of
        // onPostExecute.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void callBack(boolean isOK) {
        if (isOK) {
            Log.d("tickets", "\u93b4\u612c\u59db\u93c0\ue219\u7caf\u6d5c\ufffd");
            task = new AsyncTask<Void, Void, BusPayEntity>() {

                @Override
                protected void onPostExecute(BusPayEntity busPayEntity) {
                    // Results that arrive after cancellation are ignored.
                    if (!isCancelled()) {
                        // Three outcomes: null means the list was null or held no matching order,
                        // an error message means the order is still in Submit or Cancel state, and
                        // anything else requests action 1009.
                        if (busPayEntity == null) {
                            Log.d("tickets", "\u93c3\u72b5\u568e\u947b\u5fd3\u7a9e\u93c8\u5d85\u59df\u9363\u3126\u75c5\u93c8\u590e\u7e51\u9365\u70c7\u7d1d\u9359\ue21d\u5158\u93c4\ue21b\u5bd5\u6d5c\ufffd");
                            actionListener.showAlert("\u9366\u3127\u568e\u7481\u3222\u30a8", "\u7035\u901b\u7b09\u74a7\u51e4\u7d1d\u6d63\u72b5\u6b91\u93c0\ue219\u7caf\u9351\u6d2a\u654a\u6d5c\u55ed\u7d1d\u7487\u98ce\u25e2\u935a\u5ea1\u5540\u7487\u66d8\ufffd\ufffd");
                            submit.setEnabled(true);
                        } else if (busPayEntity.getErrorMessage() != null) {
                            Log.d("tickets", "\u93c3\u72b5\u568e\u947b\u5fd3\u7a9e\u93c8\u5d85\u59df\u9363\u3128\u7e51\u9365\u70ba\u654a\u7487\ue224\u7d1d\u7481\u3220\u5d1f\u6dc7\u2103\u4f05\u5a0c\u2103\u6e41\u5bf0\u6940\u57cc\u6dc7\u6fc6\u74e8");
                            actionListener.showAlert("\u9366\u3127\u568e\u7481\u3222\u30a8", busPayEntity.getErrorMessage());
                            submit.setEnabled(true);
                        } else {
                            Log.d("tickets", "\u6769\u6d98\u53c6\u705e\u66e0\u305a\u7039\u6c2c\u5d1f\u6924\u7538\u6f70");
                            actionListener.doAction(1009);
                        }
                    }
                }

                @Override
                protected BusPayEntity doInBackground(Void... params) {
                    // the order's state on the server once the payment is made
                    List<BusTicketEntity> orders = actionListener.getActionData().getOrderService().getOrderList(
                            actionListener.getActionData().getUserId(), getResources().getInteger(R.integer.bus_tickets_ticket_timeout));
                    // The null test in the loop condition sends a null list straight to return
                    // null. The first order whose OrderSN equals this ordersn decides the result:
                    // Submit or Cancel produce the "订单尚未支付" message, and any other status produces
                    // an entity with a null error.
                    for (int i = 0; orders != null && i < orders.size(); i++) {
                        if (orders.get(i).getOrderSN().equals(currentTicket.getOrdersn())) {
                            BusTicketEntity.TicketStatus status = orders.get(i).getStatus();
                            return new BusPayEntity(status == BusTicketEntity.TicketStatus.Submit || status == BusTicketEntity.TicketStatus.Cancel ? "订单尚未支付" : null);
                        }
                    }
                    return null;
                }

                @Override
                protected void onCancelled() {
                    Log.d("tickets", "do order be canceller");
                }
            };
            task.execute();
        } else {
            Log.d("tickets", "\u93c0\ue219\u7caf\u9351\u6d2a\u68f6\u68f0\u6a39\u7c21\u951b\u5c7e\u59b8\u93b8\u5910\u656d\u7481\u5267\u7586\u9359\ue21c\u6564");
            submit.setEnabled(true);
        }
    }
    String tn;
    String ordersn;
    String ordertitle;
    /**
     * Posts ordersn and ordertitle as form fields to Constant.IP plus "pay/wisepay/purchase". When
     * errorCode is 0 (optInt also returns 0 when the key is absent), it stores data.tn in the
     * fragment's tn field. Exceptions are printed and swallowed, and getData always returns null.
     */
    public class GetTnTask extends BaseTask {

        public GetTnTask(String preDialogMessage, Context context) {
            super(preDialogMessage, context);
        }

        @Override
        public String getData() throws Exception {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("ordersn",ordersn);
            map.put("ordertitle",ordertitle);
            // Logs the request as a query-string URL for reading only; the real request is a POST
            // carrying the same two fields.
            Log.e("url", Constant.IP + "pay/wisepay/purchase" + "?ordersn="+ordersn+"&ordertitle="+ordertitle);
            try {
                String respose = HttpClientUtil.executePost(Constant.IP + "pay/wisepay/purchase", map);
                JSONObject jsonObject = new JSONObject(respose);
                int errcode = jsonObject.optInt("errorCode");
                if(errcode == 0) {
                    JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                    tn = jsonObject2.optString("tn");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onStateError(String resString) {

        }
    }

}
