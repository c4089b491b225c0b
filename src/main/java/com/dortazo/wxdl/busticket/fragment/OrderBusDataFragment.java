/*
 * Shows a bus ticket order form with the route, departure, schedule code, unit price and ticket
 * count, read from shared preferences and from the order held in the activity's action data. The
 * passenger fields come from that order or from the selected contact, and they are locked for
 * editing. The count is changed with plus/minus buttons or by typing, kept between 1 and the
 * stored remaining seats, and every change reprices the order through bindingTicketCount.
 * Submitting writes the fields into the order and preferences, then runs CommetTask, whose getData
 * fills submitorder through OrderServer.getOrder. A completion runnable then reports the failure
 * or stores the returned ticket in the order; an order that already has a ticket opens read-only.
 */
package com.dortazo.wxdl.busticket.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.busticket.SubmitOrderModel;
import com.dortazo.wxdl.busticket.data.BusOrderEntity;
import com.dortazo.wxdl.busticket.data.ContactEntity;
import com.dortazo.wxdl.busticket.utils.SharedPreferencesUtil;
import com.dortazo.wxdl.busticket.webservices.OrderServer;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.util.StaticMethod;

public class OrderBusDataFragment extends BaseContentFragment {

	private TextView ticketCount, totalPrice;

	private EditText name, personId, phoneNumber,ticketCountChoice;
	private ImageView minus, plus;
	/**
	 * Number of tickets chosen, kept within 1..leaveSeat by the plus/minus handlers and the text
	 * watcher; it is loaded from the order before the first binding.
	 */
	private int currCount = 1;
	private BusOrderEntity currentOrder;
	/**
	 * Remaining seats on the schedule; this is the upper bound for currCount and disables plus
	 * once it is reached.
	 */
	private int leaveSeat = 0;
    private String startcity;
    private String mDepartdate;
    private String mSchedulecode;
    private String mReachstationcode;
    private String mReachstation;
    private String fromCode;
    private String fromAd;
    private Button submit;
    private boolean isTimeOut = false;
    private SharedPreferences userInfo;
    /**
     * Written by CommetTask.getData and read by the completion runnable in StartTask, so it is the
     * only channel for the server result.
     */
    private BaseDataModel<SubmitOrderModel> submitorder;
    
    /**
     * Unit price from the "fullprice" preference; bindingTicketCount multiplies it by the count.
     */
    private float mFullPirce;
    
    /*
     * (non-Javadoc)
     * 
     * @see com.dortazo.wxdl.busticket.fragment.BaseContentFragment#getTitleResourceId()
     */
    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_online_order_title;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dortazo.wxdl.busticket.fragment.BaseContentFragment#getNavbarStyle()
     */
    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildMenu;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dortazo.wxdl.busticket.fragment.BaseContentFragment#getRightButtonResource()
     */
    @Override
    public int getRightButtonResource() {
        return R.drawable.bus_tickets_submitorder_btnshare;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dortazo.wxdl.busticket.fragment.BaseContentFragment#getRightActionKey()
     */
    @Override
    public int getRightActionKey() {
        return 1012;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dortazo.wxdl.busticket.fragment.BaseContentFragment#hideTabbar()
     */
    @Override
    public boolean hideTabbar() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dortazo.wxdl.busticket.fragment.BaseContentFragment#needLogin()
     */
    @Override
    public boolean needLogin() {
        return true;
    }
	
	
	
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dortazo.wxdl.busticket.fragment.BaseContentFragment#onCreateView(android
     * .view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.bus_tickets_order_busdata_fragment_layout, container,
                false);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		userInfo = StaticMethod.getSharedPreferences(getActivity());
		
		// The order lives in the shared action data, so the ticket count saved here before leaving
		// through the contact button is read back into currCount further down.
		currentOrder = actionListener.getActionData().getBusDataOrder();
		
		// With the default of 0, plus starts disabled and any typed count above 0 is rejected.
		leaveSeat = userInfo.getInt("remainseats", 0);
		
		startcity = userInfo.getString("beginstation", "大连总站");
		name = (EditText)getActivity().findViewById(R.id.bus_tickets_name);
		personId = (EditText)getActivity().findViewById(R.id.bus_tickets_personid);
		phoneNumber = (EditText)getActivity().findViewById(R.id.bus_tickets_phone);
	
		Button contact = (Button)getActivity().findViewById(R.id.bus_tickets_contact);
		
		userInfo = StaticMethod.getSharedPreferences(getActivity());
		fromCode = userInfo.getString("btcid", null);
		fromAd = userInfo.getString("btcname", null);
		contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the count into the order before switching screens, so it survives the trip
				// to pick a contact.
				currentOrder.setTicketCount(currCount);
				actionListener.doAction(1006);
			}
		});
		
		ticketCount = (TextView)getActivity().findViewById(R.id.bus_tickets_count);
		
		ticketCountChoice = (EditText)getActivity().findViewById(R.id.bus_tickets_choice);
		ticketCountChoice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("tickets", "onchanged-"+s+"start:"+start+"count:"+count);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("tickets", "afterchanged-"+s+"start:");
				// An empty field is ignored, so the user can clear it and type a new number
				// without an alert.
				if(s.length()>0){
				try {
					    int seat = Integer.parseInt(s.toString());
					    // The equality check ends the cycle: setText below fires this watcher
					    // again, but the restored text then equals currCount and nothing else
					    // happens.
					    if(seat!=currCount){
					        if(seat<1){
					            ticketCountChoice.setText(String.valueOf(currCount));
					            ticketCountChoice.clearFocus();
					            actionListener.showAlert("信息确认", "对不起，票数不能小于1张，谢谢");
					        }else if(seat>leaveSeat){
					            ticketCountChoice.setText(String.valueOf(currCount));
	                            ticketCountChoice.clearFocus();
	                            actionListener.showAlert("信息确认", "对不起，当前车次余票数已不足，谢谢");
					        }else{
                                currCount = seat;
                                // Passes false so the field the user is typing in is not
                                // rewritten, which would fire the watcher again.
                                bindingTicketCount(false);
					        }
					    }
				} catch (Exception e) {
					Log.d("tickets", e.getLocalizedMessage(),e);
				}
				}
			}
		});
		
		totalPrice = (TextView)getActivity().findViewById(R.id.bus_tickets_totalprice);
		
		SubmitOrderModel currentTicket  = currentOrder.getBusTicket();
		
		// A ticket on the order exists only after a successful submit, which stores it through
		// StartTask; without one, the form is prefilled from the selected contact, if any.
		if(currentTicket==null){
			ContactEntity selectedContact = actionListener.getActionData().getContact();
			
	        if(selectedContact != null){
	        	personId.setText(selectedContact.getPersonId());
	        	name.setText(selectedContact.getName());
	        	phoneNumber.setText(selectedContact.getPhoneNubmer());
	        }
		}else{
			personId.setText(currentOrder.getIdNumber());
			name.setText(currentOrder.getUserName());
			phoneNumber.setText(currentOrder.getPhoneNumber());
			// An already booked order cannot change its contact or count.
			contact.setEnabled(false);
			ticketCountChoice.setEnabled(false);
		}
		
   		// The passenger fields are read-only in both cases; they change only through the contact
   		// screen.
   		personId.setEnabled(false);
   		name.setEnabled(false);
   		phoneNumber.setEnabled(false);
   		
	   	TextView busStation = (TextView)getActivity().findViewById(R.id.bus_tickets_stations);
	   	busStation.setText(startcity+" - "+userInfo.getString("endstation", null));
	   	
	   	TextView datetime = (TextView)getActivity().findViewById(R.id.bus_tickets_datetime);
	   	mDepartdate = userInfo.getString("departdate", null);
	   	String time = userInfo.getString("departtime", null);
	   	// Needs departdate to have at least six characters and departtime at least two; the pieces
	   	// are rejoined with no separators, so the result is the raw date, two spaces, and the raw
	   	// time.
	   	datetime.setText(mDepartdate.substring(0,4)+mDepartdate.substring(4,6)+mDepartdate.substring(6)+"  "+time.substring(0,2)+time.substring(2));
	   	
	   	TextView busNumber = (TextView)getActivity().findViewById(R.id.bus_tickets_busnumber);
	   	mSchedulecode = userInfo.getString("schedulecode", null);
	   	busNumber.setText(userInfo.getString("schedulecode", null));
	   	
	   	TextView price = (TextView)getActivity().findViewById(R.id.bus_tickets_price);
	   	mFullPirce = userInfo.getFloat("fullprice", 0);
	   	// The float is concatenated directly, so a price of 12.5 shows as "￥12.5".
	   	price.setText("￥"+userInfo.getFloat("fullprice", 0));
	   	
	   	mReachstationcode = userInfo.getString("reachstationcode", null);
	   	mReachstation = userInfo.getString("endstation", null);
		// Overrides the initial value of 1 with the count stored on the order, for example one
		// kept from before a visit to the contact screen.
		currCount = currentOrder.getTicketCount();
		
		plus = (ImageView)getActivity().findViewById(R.id.bus_tickets_plus);
		minus = (ImageView)getActivity().findViewById(R.id.bus_tickets_minus);
		
		// Only an unbooked order gets plus/minus handlers; a booked one leaves them inert.
		if(currentTicket==null){
		    plus.setOnClickListener(new View.OnClickListener() {
			
        			@Override
        			public void onClick(View v) {
        			    if(currCount>=leaveSeat)
        				actionListener.showAlert("信息确认", "对不起，当前车次余票数已不足，谢谢");
        			    else{
        					currCount++;
        					bindingTicketCount(true);
        			    }
        			}
        		});
        		
        		minus.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        			    if(currCount<=1)
        				actionListener.showAlert("信息确认", "对不起，票数不能小于1张，谢谢");
        			    else{
        					currCount--;
        					bindingTicketCount(true);
        			    }
        			}
        		});
		}
		// The first binding also writes the count into the edit field; the watcher sees a value
		// equal to currCount and does nothing.
		bindingTicketCount(true);
		
		submit = (Button)getActivity().findViewById(R.id.bus_tickets_submit);
		
		if(currentTicket!=null)
			submit.setEnabled(false);
		else{
			submit.setEnabled(true);
			submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The name must be non-empty, and the ID and phone must each have more than
				    // seven characters.
				    if (name.getText().length()!=0&&personId.getText().length()>7&&phoneNumber.getText().length()>7) {
						
						currentOrder.setUserName(name.getText().toString());
						currentOrder.setIdNumber(personId.getText().toString());
						currentOrder.setPhoneNumber(phoneNumber.getText().toString());
						currentOrder.setTicketCount(currCount);
						SharedPreferencesUtil.setString(getActivity(), "username", currentOrder.getUserName());
						SharedPreferencesUtil.setString(getActivity(), "personid", currentOrder.getIdNumber());
						SharedPreferencesUtil.setString(getActivity(), "phonenumber", currentOrder.getPhoneNumber());
						// Disabled to block a second submit while the task runs; failure paths in
						// StartTask enable it again.
						submit.setEnabled(false);
						StartTask();
					} else {
						actionListener.showAlert("信息确认", "请检查姓名，证件号及电话内容及长度是否正确，谢谢！");
						
					}
				}
			});
		}
		
		
			
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void bindingTicketCount(boolean changeEditText) {
		
		ticketCount.setText(currCount+"张");
		if(changeEditText){
			ticketCountChoice.setText(String.valueOf(currCount));
			ticketCountChoice.clearFocus();
		}            
		// The float is turned into a string before BigDecimal so that its binary expansion does
		// not leak into the text: a price of 12.5 with a count of 3 gives "12.5" × 3 = "￥37.5".
		totalPrice.setText("￥"+new BigDecimal(String.valueOf(mFullPirce)).multiply(new BigDecimal(currCount)).toPlainString());
		if(currCount<=1)
			minus.setEnabled(false);
		else
			minus.setEnabled(true);
		// When leaveSeat is 0 or already reached, plus is disabled, matching the check in its
		// click handler.
		if(currCount>=leaveSeat)
			plus.setEnabled(false);		
		else
			plus.setEnabled(true);
	}
	
	private void StartTask(){
    	// The first runnable handles the outcome stored in submitorder by getData; the second
    	// runnable is empty.
    	CommetTask task = new CommetTask("数据加载中，请稍后...",getActivity());
    	task.execute(new Runnable() {
			
			@Override
			public void run() {
				// Pairs with showWaitingCursor in CommetTask.onPreExecute.
				actionListener.hideWaitingCursor();
				
				// No response means failure: the timeout case leaves submit disabled and sends the
				// user back, while other failures allow a retry.
				if(submitorder==null){
				    if(isTimeOut)
						actionListener.showAlert("在线订票", "该笔订单已经超时，请返回上一个页面重新选择班次");
					else{
						actionListener.showAlert("在线订票", "对不起，你的订票没有成功，请稍后再试。");
						submit.setEnabled(true);
					}
				}
				else if(!TextUtils.isEmpty(submitorder.getErrorMsg())){
				    actionListener.showAlert("在线订票", submitorder.getErrorMsg());
				    submit.setEnabled(true);
				}
				else{
					// Storing the ticket marks the order as booked, so a reopened form shows
					// read-only with submit disabled.
					currentOrder.setBusTicket(submitorder.getData());
					actionListener.doAction(1007);
				}
			}
		},new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
    }
	
	
	class CommetTask extends BaseTask{
		final DoActionData data = actionListener.getActionData();

        public CommetTask(Context context) {
            super(context);
        }

        public CommetTask(String res, Context context) {
            super(res, context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting cursor stays up until the completion runnable hides it.
            actionListener.showWaitingCursor();

        }

        @Override
        public void onStateError(String resString) {
        }

        @Override
        public String getData() throws Exception {
        	// Without a selected contact id, fall back to the stored bus contact id
        	String contactid = actionListener.getActionData().getContact().getId();
        	// Both calls pass the same schedule fields from preferences, the count as a string,
        	// the origin name and code, and the destination code from the action data; only the
        	// contact id source differs.
        	if(!TextUtils.isEmpty(contactid))
        	    submitorder = OrderServer.getOrder(mReachstationcode, mDepartdate, mSchedulecode,
        			String.valueOf(currCount), actionListener.getActionData().getContact().getId(),fromAd,fromCode,actionListener.getActionData().getToStationCode(),mReachstation);
        	else
        		submitorder = OrderServer.getOrder(mReachstationcode, mDepartdate, mSchedulecode,
            			String.valueOf(currCount), SharedPreferencesUtil.getString(getActivity(), "buscontactid"),fromAd,fromCode,actionListener.getActionData().getToStationCode(),mReachstation);
            // The real result travels through the submitorder field, not this return value.
            return null;

        }

    }
}
