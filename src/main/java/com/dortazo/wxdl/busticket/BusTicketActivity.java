/*
 * Hosts the coach ticket screens in one content area and switches between them on tab clicks and
 * on integer action keys that pages send through doAction. onCreate saves the departure station in
 * preferences, builds the shared DoActionData with an OrderServer, and shows the schedule list.
 * Each page change goes through show, which may first detour to login; applyNavbar then copies the
 * page's title, style, buttons and tab-bar setting onto the navbar. Date and passenger choices are
 * made in dialogs here and written into DoActionData, and payment results come back through
 * onActivityResult.
 */
package com.dortazo.wxdl.busticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.busticket.data.ContactEntity;
import com.dortazo.wxdl.busticket.fragment.AlertFragment;
import com.dortazo.wxdl.busticket.fragment.BaseContentFragment;
import com.dortazo.wxdl.busticket.fragment.DoActionData;
import com.dortazo.wxdl.busticket.fragment.DoActionListener;
import com.dortazo.wxdl.busticket.fragment.MyOrderListFragment;
import com.dortazo.wxdl.busticket.fragment.NavbarFragment;
import com.dortazo.wxdl.busticket.fragment.OrderBusDataFragment;
import com.dortazo.wxdl.busticket.fragment.OrderBusDataListFragment;
import com.dortazo.wxdl.busticket.fragment.OrderBusDataPayFragment;
import com.dortazo.wxdl.busticket.webservices.IWsdl2CodeEvents;
import com.dortazo.wxdl.busticket.webservices.OrderServer;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.Calendar;
import java.util.List;

/**
 * 汽车票：车次查询、填写订单、支付和“我的订单”各页的宿主，按页面发出的动作键切换页面。
 * Extras: FROM_CODE / FROM_NAME 出发站，TO_CODE 到达站。
 */
public class BusTicketActivity extends Activity implements DoActionListener, IWsdl2CodeEvents, View.OnClickListener {
    /**
     * Intent extra keys; FROM_CODE and TO_CODE seed DoActionData, while FROM_NAME only goes to
     * preferences.
     */
    public static final String FROM_CODE = "BusTicketActivity.FROM_CODE";
    public static final String FROM_NAME = "BusTicketActivity.FROM_NAME";
    public static final String TO_CODE = "BusTicketActivity.TO_CODE";
    /**
     * Key sent by both the navbar's left button and the system back key, handled in doAction.
     */
    private static final int ACTION_BACK = 1000;
    private static final int REQUEST_LOGIN = 1;

    private DoActionData actionData;
    private NavbarFragment navbar;
    /**
     * A page waiting for login; it is shown after LoginActivity returns RESULT_OK and dropped on
     * any other result.
     */
    private BaseContentFragment pendingLogin;
    /**
     * False until onPostCreate; until then applyNavbar returns without touching the navbar.
     */
    private boolean navbarReady;
    /**
     * Mirrors the visibility of the waiting overlay, for isInWaiting.
     */
    private boolean waiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_tickets_main);
        String fromCode = getIntent().getStringExtra(FROM_CODE);
        // 订单页从设置读取出发站
        StaticMethod.getSharedPreferences(this).edit().putString("btcid", fromCode)
                .putString("btcname", getIntent().getStringExtra(FROM_NAME)).commit();
        // Drops one trailing slash from the ticket server base, so 'x/' becomes 'x' before
        // OrderServer gets it; only a single slash is removed.
        String base = Constant.TICKETIP.endsWith("/") ? Constant.TICKETIP.substring(0, Constant.TICKETIP.length() - 1) : Constant.TICKETIP;
        actionData = new DoActionData(fromCode, getIntent().getStringExtra(TO_CODE), new OrderServer(this, base));
        navbar = (NavbarFragment) getFragmentManager().findFragmentById(R.id.bus_tickets_navbar_fragment);
        for (int id : new int[] {R.id.bus_tickets_tab_buy, R.id.bus_tickets_tab_all, R.id.bus_tickets_tab_unpaid, R.id.bus_tickets_tab_ticketed}) {
            findViewById(id).setOnClickListener(this);
        }
        // The first page gets no back-stack entry, so back from it finishes the activity.
        show(new OrderBusDataListFragment(), false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        navbarReady = true;
        navbar.setLeftActionKey(ACTION_BACK);
        // Applies the navbar for the page shown in onCreate, whose own applyNavbar call returned
        // early.
        applyNavbar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bus_tickets_tab_buy:
            // Each tab starts a fresh root: the back stack is emptied and the new page is not
            // added to it.
            clearBackStack();
            show(new OrderBusDataListFragment(), false);
            break;
        case R.id.bus_tickets_tab_all:
            showOrders(MyOrderListFragment.ListContentType.ShowAll);
            break;
        case R.id.bus_tickets_tab_unpaid:
            showOrders(MyOrderListFragment.ListContentType.OnlySubmit);
            break;
        case R.id.bus_tickets_tab_ticketed:
            showOrders(MyOrderListFragment.ListContentType.OnlyTicketed);
            break;
        default:
            break;
        }
    }

    private void showOrders(MyOrderListFragment.ListContentType type) {
        clearBackStack();
        show(new MyOrderListFragment(type), false);
    }

    private void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, and does it
        // immediately rather than later.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void show(BaseContentFragment fragment, boolean addToBackStack) {
        // A page that needs login while no user is signed in (userId 0) is parked, and
        // LoginActivity opens instead; nothing is replaced until the result arrives.
        if (fragment.needLogin() && Constant.userId == 0) {
            pendingLogin = fragment;
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            return;
        }
        android.app.FragmentTransaction tx = getFragmentManager().beginTransaction()
                .replace(R.id.bus_tickets_content, fragment);
        if (addToBackStack) {
            tx.addToBackStack(null);
        }
        tx.commit();
        // Runs the commit now, so findFragmentById in applyNavbar sees the new page rather than
        // the old one.
        getFragmentManager().executePendingTransactions();
        applyNavbar();
    }

    private void applyNavbar() {
        Fragment current = getFragmentManager().findFragmentById(R.id.bus_tickets_content);
        if (!navbarReady || !(current instanceof BaseContentFragment)) {
            return;
        }
        BaseContentFragment page = (BaseContentFragment) current;
        // A title resource of 0 means the page has none, so the general ticket title is used.
        if (page.getTitleResourceId() != 0) {
            navbar.setTitleResourceId(page.getTitleResourceId());
        } else {
            navbar.setTitle(getString(R.string.bus_tickets_title));
        }
        navbar.setNavbarStyle(page.getNavbarStyle());
        navbar.setRightButtonResource(page.getRightButtonResource());
        navbar.setRightActionKey(page.getRightActionKey());
        // The tab bar is hidden for pages that ask for it and shown again for all others.
        findViewById(R.id.bus_tickets_tabbar).setVisibility(page.hideTabbar() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the navbar's left button.
        doAction(ACTION_BACK);
    }

    @Override
    public void doAction(int actionKey) {
        switch (actionKey) {
        case ACTION_BACK:
            // Pops one page and re-applies the navbar; with no entries left, the root page is
            // showing and the activity finishes.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
                applyNavbar();
            } else {
                finish();
            }
            break;
        // Pages send these keys; some actions answer to two keys, and keys not listed fall through
        // to default and do nothing.
        case 1004:
            pickDay();
            break;
        case 1005:
        case 2002:
            // Pushed with a back-stack entry, so back returns to the page that sent the key.
            show(new OrderBusDataFragment(), true);
            break;
        case 1006:
        case 2004:
            pickContact();
            break;
        case 1007:
        case 2001:
            show(new OrderBusDataPayFragment(), true);
            break;
        case 1009:
            showOrders(MyOrderListFragment.ListContentType.ShowAll);
            break;
        default:
            break;
        }
    }

    /** 1004: choose the day within the sale window, then search again. */
    private void pickDay() {
        // The chosen date is written into this Calendar from actionData before the list is
        // rebuilt.
        final Calendar day = actionData.getCurrentCalendar();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                day.set(year, month, dayOfMonth);
                // A new list fragment replaces the current page without a back-stack entry.
                show(new OrderBusDataListFragment(), false);
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        long now = System.currentTimeMillis();
        // The earliest selectable moment is one second before now, so past days cannot be picked.
        dialog.getDatePicker().setMinDate(now - 1000);
        // The latest day is the configured number of sale days minus two, in milliseconds; with 10
        // days that is now + 8 × 86,400,000 ms. The long literals keep the product from
        // overflowing int, which 30 days (2,592,000,000 ms) would exceed.
        dialog.getDatePicker().setMaxDate(now + (getResources().getInteger(R.integer.bus_tickets_ticket_days) - 2L) * 24L * 60L * 60L * 1000L);
        dialog.show();
    }

    /** 1006 / 2004: the user's passengers; picking one puts it on the order, a new one is added first. */
    private void pickContact() {
        new AsyncTask<Void, Void, List<ContactEntity>>() {
            @Override
            protected void onPreExecute() {
                showWaitingCursor();
            }

            @Override
            protected List<ContactEntity> doInBackground(Void... params) {
                // Runs on a background thread; the list comes from the order service for the user
                // held in actionData.
                return actionData.getOrderService().getContactList(actionData.getUserId());
            }

            @Override
            protected void onPostExecute(final List<ContactEntity> contacts) {
                hideWaitingCursor();
                // A null result ends the task with only the overlay hidden; an empty list still
                // opens the dialog, with just the add button.
                if (contacts == null) {
                    return;
                }
                String[] names = new String[contacts.size()];
                for (int i = 0; i < names.length; i++) {
                    // Each entry reads name, two spaces, then phone, in the same order as
                    // contacts, so which indexes both.
                    names[i] = contacts.get(i).getName() + "  " + contacts.get(i).getPhoneNubmer();
                }
                new AlertDialog.Builder(BusTicketActivity.this).setTitle("乘车人")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                useContact(contacts.get(which));
                            }
                        }).setPositiveButton("新增乘车人", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addContact();
                            }
                        }).show();
            }
        }.execute();
    }

    private void addContact() {
        LinearLayout form = (LinearLayout) getLayoutInflater().inflate(R.layout.bus_tickets_contact_form, null);
        final EditText name = (EditText) form.findViewById(R.id.bus_tickets_contact_name);
        final EditText personId = (EditText) form.findViewById(R.id.bus_tickets_contact_personid);
        final EditText phone = (EditText) form.findViewById(R.id.bus_tickets_contact_phone);
        new AlertDialog.Builder(this).setTitle("新增乘车人").setView(form)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ContactEntity contact = new ContactEntity();
                        // Values are trimmed but not otherwise checked here; the server's reply
                        // decides.
                        contact.setName(name.getText().toString().trim());
                        contact.setPersonId(personId.getText().toString().trim());
                        contact.setPhoneNubmer(phone.getText().toString().trim());
                        // Unlike pickContact, this request runs without the waiting overlay.
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                return actionData.getOrderService().addContact(actionData.getUserId(), contact);
                            }

                            @Override
                            protected void onPostExecute(String error) {
                                // TextUtils.isEmpty treats both null and empty as success, so only
                                // a non-empty reply is shown as an error.
                                if (TextUtils.isEmpty(error)) {
                                    useContact(contact);
                                } else {
                                    showAlert("乘车人", error);
                                }
                            }
                        }.execute();
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void useContact(ContactEntity contact) {
        // The contact is stored in actionData either way; an order form on screen is rebuilt to
        // show it.
        actionData.setContact(contact);
        if (getFragmentManager().findFragmentById(R.id.bus_tickets_content) instanceof OrderBusDataFragment) {
            // Popping and then pushing a fresh OrderBusDataFragment leaves the back-stack depth
            // unchanged.
            getFragmentManager().popBackStackImmediate();
            show(new OrderBusDataFragment(), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            BaseContentFragment page = pendingLogin;
            pendingLogin = null;
            if (resultCode == RESULT_OK && page != null) {
                // Order lists are tab roots and get no back-stack entry; other pages are pushed.
                show(page, !(page instanceof MyOrderListFragment));
            }
        } else if (data != null && data.hasExtra("pay_result")) {
            // 银联支付结果
            Fragment current = getFragmentManager().findFragmentById(R.id.bus_tickets_content);
            // Any other result with a pay_result extra goes to the current page if it implements
            // actionCallBackListener, passing true only for 'success' in any letter case.
            if (current instanceof actionCallBackListener) {
                ((actionCallBackListener) current).callBack("success".equalsIgnoreCase(data.getStringExtra("pay_result")));
            }
        }
    }

    @Override
    public DoActionData getActionData() {
        return actionData;
    }

    @Override
    public void showWaitingCursor() {
        waiting = true;
        findViewById(R.id.bus_tickets_waiting).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingCursor() {
        waiting = false;
        findViewById(R.id.bus_tickets_waiting).setVisibility(View.GONE);
    }

    @Override
    public boolean isInWaiting() {
        return waiting;
    }

    @Override
    public void showAlert(String title, String message) {
        showAlert(title, message, null);
    }

    @Override
    public void showAlert(String title, String message, AlertFragment.DialogClickListener listener) {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            AlertFragment.newInstance(title, message, listener).show(getFragmentManager(), "alert");
        }
    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object data) {
    }

    @Override
    public void Wsdl2CodeFinishedWithException(final Exception ex) {
        // The toast is posted to the UI thread, so this callback may arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showToast(BusTicketActivity.this, "对不起，当前连接不上服务器，请稍后再试");
            }
        });
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
    }

    @Override
    public void Wsdl2CodeStartedRequest() {
    }
}
