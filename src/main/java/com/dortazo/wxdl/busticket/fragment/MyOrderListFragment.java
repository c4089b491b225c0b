/*
 * Shows the logged-in user's bus ticket orders in a touch list, filtered by the ListContentType
 * given to the constructor. onActivityCreated wires the list, header, footer and adapter to the
 * shared myOrders list, then posts a delayed loadData. loadData's AsyncTask takes the cached order
 * list from the action data or fetches it from OrderServer, filters it on the worker and merges it
 * into myOrders on the UI thread. Touches reported by TouchListView toggle one order's selected
 * flag, which the adapter shows as a delete button that, once confirmed, removes the order locally
 * and on the server. Tapping a row copies the order into a SubmitOrderModel and contact, stores
 * them in the action data and dispatches an action key chosen by the order's status.
 */
package com.dortazo.wxdl.busticket.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.busticket.SubmitOrderModel;
import com.dortazo.wxdl.busticket.data.BusOrderEntity;
import com.dortazo.wxdl.busticket.data.BusTicketEntity;
import com.dortazo.wxdl.busticket.data.ContactEntity;
import com.dortazo.wxdl.busticket.webservices.OrderServer;
import com.dortazo.wxdl.busticket.widgets.TouchListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyOrderListFragment extends BaseContentFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TouchListView list;
	private View headView;
	private View footerView;
	private List<BusTicketEntity> myOrders;
	private OnMyOrderAdapter myAdapter;
	private AsyncTask<Void, Void, Boolean> task;
	private ImageView emptyView;
	
	private ListContentType type;
	
	public ListContentType getType() {
		return type;
	}
	
	/**
	 * The filter is set only here and read by loadData, both on the worker and in onPostExecute.
	 */
	public MyOrderListFragment (ListContentType type) {
		this.type = type;
	}

	public enum ListContentType {
		ShowAll,
		OnlySubmit,
		OnlyTicketed,
	}
	
	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_myorder_title;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildTransparentMenu;
	}

	@Override
	public boolean needLogin() {
		return true;
	}
	
	@Override
	public boolean hideTabbar() {
		return false;
	}
	
	@Override
	public int getRightButtonResource() {
		return R.drawable.bus_tickets_myorder_contact;
	}
	
	@Override
	public int getRightActionKey() {
		return 2004;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Header and footer are inflated without a parent because they are attached to the list
		// only later, in onActivityCreated.
		headView = inflater.inflate(R.layout.bus_tickets_myorder_list_head, null);
		footerView = inflater.inflate(R.layout.bus_tickets_myorder_list_footer, null);
		View result = inflater.inflate(R.layout.bus_tickets_myorder_list_fragment_layout, container, false);
        return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are found through the activity rather than this fragment's root, so their
		// ids must be unique in the activity's whole layout.
		emptyView = (ImageView)getActivity().findViewById(R.id.bus_tickets_myorder_empty);
		myOrders = new ArrayList<BusTicketEntity>();
        list = (TouchListView)getActivity().findViewById(android.R.id.list);
		list.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        list.setTouchDeleteListener(new TouchListView.TouchDeleteListener(){
        	
			@Override
			public void filerDelete(float xposition, float yposition) {
	        	// Maps the touch point to a list position, then subtracts the first visible
	        	// position to get the index among attached children. For example, a touch on
	        	// position 7 while 5 is first visible reads child 2. A touch on nothing gives -1
	        	// and a null child; header and footer carry no ViewHolder tag, so both are
	        	// ignored.
	        	if(list.getChildCount() != 0){
		        	int position = list.pointToPosition((int)xposition, (int)yposition);
		        	int frsposition = list.getFirstVisiblePosition();
		        	View perchild = list.getChildAt(position - frsposition);
		            
		            if (perchild == null) return;
		            ViewHolder holder = (ViewHolder)perchild.getTag();
		            if(holder != null && holder.canDelete){
		            	// toggle the delete button of the touched row
		            	if(holder.delete.getVisibility() == View.VISIBLE)
		            	{
		            		// A second touch on the row showing its delete button clears every
		            		// selection; otherwise only this row is selected, so at most one
		            		// delete button is visible.
		            		setSelected(-1);
		            	} else {
		            		setSelected(holder.position);
		            	}
		            	myAdapter.notifyDataSetChanged();
		            }
	        	}
			}

			@Override
			public void removeDeleteStatus() {
        		setSelected(-1);
        		myAdapter.notifyDataSetChanged();
			}
        
        });
        list.addHeaderView(headView);
        list.addFooterView(footerView);
        myAdapter = new OnMyOrderAdapter(getActivity(), R.layout.bus_tickets_myorder_list_item, myOrders);
        list.setAdapter(myAdapter);
        list.setOnItemClickListener(this);
        // Loading starts half a second after the activity is created, not straight away, and not
        // at all if the fragment has been left by then.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isAdded()) {
					loadData();
				}
			}
		}, 500);
        
	}
	
	/**
	 * Clears every order's flag, then flags the one at selectedPosition; any negative value leaves
	 * none selected. A non-negative value must be a valid index into myOrders.
	 */
	private void setSelected(int selectedPosition) {
		for (BusTicketEntity order : myOrders) {
			order.setSelected(false);
		}
		if (selectedPosition>=0) {
			myOrders.get(selectedPosition).setSelected(true);
		}
	}

	@Override
	public void onDestroy() {
		if (task!=null && task.getStatus()==AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		super.onDestroy();
	}
	
	private void loadData() {
		// Each call builds a new task and replaces the field, so onDestroy can only cancel the
		// latest load.
		task = new AsyncTask<Void, Void, Boolean>() {
			// Filled on the worker and handed to myOrders on the UI thread, so the adapter's list
			// only changes where it is notified.
			private final List<BusTicketEntity> loaded = new ArrayList<BusTicketEntity>();

			@Override
			protected void onPreExecute() {
				actionListener.showWaitingCursor();
			}

			@Override
			protected void onCancelled() {
				Log.d("tickets", "get my order list is cancelled");
				actionListener.hideWaitingCursor();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				actionListener.hideWaitingCursor();
				// The waiting cursor is hidden before these checks, so it also goes away when the
				// load fails.
				if (isCancelled() || !result) {
					return;
				}
				myOrders.addAll(loaded);
				// Only ShowAll clears the selection flags of the orders it just added.
				if (type == ListContentType.ShowAll) {
					setSelected(-1);
				}
				// With no orders the list is hidden and the empty image shown instead; the adapter
				// is notified only when there is something to show.
				if (myOrders.isEmpty()) {
					list.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					myAdapter.notifyDataSetChanged();
					list.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// The timeout comes from an integer resource and is passed unchanged to
				// getOrderList.
				int timeout = getResources().getInteger(R.integer.bus_tickets_ticket_timeout);
				DoActionData data = actionListener.getActionData();
				data.getTicketBuyService();
				List<BusTicketEntity> orders = null;
				OrderServer orderServer = data.getOrderService();
				String userId = data.getUserId();
				// prefer the cached list, otherwise fetch it from the server
				orders = data.getBusTicketList();
				if(orders == null)
					orders = orderServer.getOrderList(userId, timeout);
				if(isCancelled()) {
					return false;
				}
				if(orders == null)
				{
					return false;
				}
				if(isCancelled())
				{
					return true;
				}
				// Orders are appended to loaded, which onPostExecute adds to whatever myOrders
				// already holds.
				if (type == ListContentType.OnlySubmit) {
					for (BusTicketEntity order : orders) {
						if (order.getStatus() == BusTicketEntity.TicketStatus.Submit) {
							loaded.add(order);
						}
					}
				} else if(type == ListContentType.OnlyTicketed){
					for (BusTicketEntity order : orders) {
						if (order.getStatus() == BusTicketEntity.TicketStatus.Ticketed) {
							loaded.add(order);
						}
					}
				} else { 
					for (BusTicketEntity order : orders) {
						Log.i("ticket", "ticket.getStatus():"+order.getStatus());
						if (order.getStatus() != BusTicketEntity.TicketStatus.Cancel){
							loaded.add(order);
						}
					}
				}
				return true;
			}
			
		};
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// skip the header row
		position -=  1;
		// After the header shift, the footer's position equals myOrders.size() and is rejected
		// here. With 3 orders the footer sits at list position 4, becomes 3, and the method
		// returns.
		if(position >= myOrders.size() || position < 0)
			return;
		BusTicketEntity ticket = myOrders.get(position);
		SubmitOrderModel busTicket = new SubmitOrderModel();
		busTicket.setDepartdate(ticket.getDay());
		busTicket.setDeparttime(ticket.getTime());
		busTicket.setEndstation(ticket.getToStation());
		busTicket.setBeginstation(ticket.getStartStation());
		busTicket.setFullprice(ticket.getPrice());
		busTicket.setSchedulecode(ticket.getScheduleCode());
		busTicket.setOrdersn(ticket.getOrderSN());
		// The route name is built as "from-to", while the begin station is taken from
		// getStartStation.
		busTicket.setRoutename(ticket.getFromStation() + "-" + ticket.getToStation());
		// The ticket count is turned into a string by concatenation.
		busTicket.setTicketnum(ticket.getTicketCount() + "");
		busTicket.setStatus(ticket.getStatus());
		busTicket.setVerificationCode(ticket.getVerificationCode());
		busTicket.setOrderno(ticket.getTicketNumber());
		busTicket.setBusNumber(ticket.getBusNumber());
		busTicket.setDoorNumber(ticket.getDoorNumber());
		busTicket.setSeatNumber(ticket.getSeatNumber());
		busTicket.setRouteNumber(ticket.getRouteNumber());
		busTicket.setOrdertitle(ticket.getOrderTitle());
		ContactEntity contact = new ContactEntity();
		contact.setPersonId(ticket.getIdNumber());
		contact.setName(ticket.getUserName());
		contact.setPhoneNubmer(ticket.getPhoneNumber());
		if(ticket != null)
		{
			// Submit orders lead to action 2001, while Payed, TicketOk and Ticketed lead to 2002.
			// Both paths store the contact and order in the action data before doAction, so the
			// target can read them there. Cancel, and any status not listed, does nothing.
			switch(ticket.getStatus())
			{
			case Submit:
				BusOrderEntity busOrder = new BusOrderEntity(null);
				busOrder.setBusTicket(busTicket);
				actionListener.getActionData().setContact(contact);
				actionListener.getActionData().setBusDataOrder(busOrder);
				actionListener.doAction(2001);
				break;
			case Payed:
			case TicketOk:
			case Ticketed:
				BusOrderEntity busOrder1 = new BusOrderEntity(null);
				busOrder1.setBusTicket(busTicket);
				actionListener.getActionData().setContact(contact);
				actionListener.getActionData().setBusDataOrder(busOrder1);
				actionListener.doAction(2002);
				break;
			case Cancel:
				break;
			}
		}
	}

	final class OnMyOrderAdapter extends ArrayAdapter<BusTicketEntity> {
		
		public OnMyOrderAdapter(Context context, int resource, List<BusTicketEntity> data) {
			super(context, resource, data);
		}

		/**
		 * Cancelled rows are disabled, so they take no item clicks.
		 */
		@Override
		public boolean isEnabled(int position) {
			BusTicketEntity order = getItem(position);
			if (order.getStatus() == BusTicketEntity.TicketStatus.Cancel) {
				return false;
			}
			return true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A recycled view without a tag is not reused; a fresh row is inflated and its child
			// views cached in a new holder.
			if (convertView==null || convertView.getTag()==null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.bus_tickets_myorder_list_item, null);
				holder = new ViewHolder();
				holder.cell = (ImageView)view.findViewById(R.id.bus_tickets_cell_img);
				holder.flag = (ImageView)view.findViewById(R.id.bus_tickets_flag);
				holder.status = (ImageView)view.findViewById(R.id.bus_tickets_status);
				holder.stationsView = (TextView)view.findViewById(R.id.bus_tickets_stations);
				holder.fromView = (TextView)view.findViewById(R.id.bus_tickets_busnumber);
				holder.datetimeView = (TextView)view.findViewById(R.id.bus_tickets_datetime);
				holder.priceView = (TextView)view.findViewById(R.id.bus_tickets_price);
				holder.listItem = (LinearLayout)view.findViewById(R.id.bus_tickets_myorder_list_item);
				holder.delete = ((Button)view.findViewById(R.id.but_tickets_myorder_delete));
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder)convertView.getTag();
			}
			
			BusTicketEntity order = getItem(position);
			// Records the index into myOrders so the touch listener can map a row view back to its
			// order.
			holder.position = position;
			// The status picks the row's three images and decides whether it may show a delete
			// button. Only Ticketed rows can be deleted.
			switch (order.getStatus()) {
			case Submit:
				holder.cell.setImageResource(R.drawable.bus_tickets_myorders_cell_unpaidbg);
				holder.flag.setImageResource(R.drawable.bus_tickets_myorders_cell_unpaidsign);
				holder.status.setImageResource(R.drawable.bus_tickets_myorders_cell_unpaidtxt);
				holder.canDelete = false;
				break;
			case Payed:
			case TicketOk:
				holder.cell.setImageResource(R.drawable.bus_tickets_myorders_cell_greenbg);
				holder.flag.setImageResource(R.drawable.bus_tickets_myorders_cell_greensign);
				holder.status.setImageResource(R.drawable.bus_tickets_myorders_cell_greentxt);
				holder.canDelete = false;
				break;
			case Ticketed:
				holder.cell.setImageResource(R.drawable.bus_tickets_myorders_cell_fetchedbg);
				holder.flag.setImageResource(R.drawable.bus_tickets_myorders_cell_fetchedsign);
				holder.status.setImageResource(R.drawable.bus_tickets_myorders_cell_fetchedtxt);
				holder.canDelete = true;
				break;
			default:
				break;
			}

			holder.stationsView.setText(order.getFromStation() + "-" + order.getToStation());
			holder.fromView.setText("班次 " + order.getBusNumber());
			holder.datetimeView.setText(order.getDay() + "  " + order.getTime());
			holder.priceView.setText("￥ " + order.getTotalPrice());
			// The delete button follows the order's selected flag, which only setSelected changes.
			if(order.isSelected()) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			// The index is stored on the button under the button's own id as key and reset on
			// every bind because rows are recycled; onClick reads it back.
			holder.delete.setTag(R.id.but_tickets_myorder_delete, position);
			holder.delete.setOnClickListener(MyOrderListFragment.this);
			return view;
		}
		
	}

	/**
	 * Caches a row's child views, plus two per-bind values: canDelete, taken from the status, and
	 * position, the index into myOrders.
	 */
	final class ViewHolder {
		ImageView cell;
		ImageView flag;
		ImageView status;
		TextView stationsView;
		TextView fromView;
		TextView datetimeView;
		TextView priceView;
		LinearLayout listItem;
		boolean canDelete;
		Button delete;
		int position;
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.but_tickets_myorder_delete) {
			// The index is the one getView stored on this button when the row was last bound.
			final int position = (Integer)v.getTag(R.id.but_tickets_myorder_delete);
			actionListener.showAlert("提示", "你确认要删除当前订单吗？", new AlertFragment.DialogClickListener() {
				
				@Override
				public void doPositiveClick() {
					deleteTicket(position);
				}
				
				@Override
				public void doNegativeClick() {
					setSelected(-1);
				}
			});
		}
	}

	private void deleteTicket(int position) {
		// The order leaves the list and the screen at once, before the server call. The server
		// request then runs on a worker, and onPostExecute clears the selection and refreshes
		// again.
		final BusTicketEntity orderInfo = myOrders.remove(position);
		myAdapter.notifyDataSetChanged();
		AsyncTask<Integer, Void, Void> deleteTask = new AsyncTask<Integer, Void, Void>() {

			@Override
			protected void onPostExecute(Void result) {
				setSelected(-1);
				myAdapter.notifyDataSetChanged();
			}

			@Override
			protected Void doInBackground(Integer... params) {
				String userId = actionListener.getActionData().getUserId();
				// The order is identified to the server by its ticket number together with the
				// user id.
				String orderId = orderInfo.getTicketNumber();
				actionListener.getActionData().getOrderService().deleteOrder(userId, orderId);
				return null;
			}
		};
		deleteTask.execute(position);
	}
	
}
