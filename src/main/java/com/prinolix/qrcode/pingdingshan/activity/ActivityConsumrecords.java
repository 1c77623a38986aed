/*
 * Shows the user's recharge history or consumption history in one list, switched by two tabs. Both
 * histories fill the same `records` list, which backs both adapters, so only one history is on
 * screen at a time. Recharge loading takes one request: OrderQueryRequester answers in
 * showOrderList, which calls showRechargeRecords. Consumption loading takes two requests in a row:
 * the card info reply in showCardInfo supplies the user and card ids for ConsumeDetailLoader,
 * whose reply reaches showConsumeRecords through showDetails. A shown progress dialog marks a load
 * in flight and blocks a second one.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.DateFormatUtil;
import com.prinolix.qrcode.pingdingshan.utils.DrawableUtils;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.CardInfoRequester;
import com.prinolix.qrcode.pingdingshan.request.ConsumeDetailLoader;
import com.prinolix.qrcode.pingdingshan.request.OrderQueryRequester;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetOrcodeConsumeBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetOrderPayBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.QrcodeStatusBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.ConsumrecordsBean;
import com.prinolix.qrcode.pingdingshan.view.adapter.ConsumRecordsLvAdapter;
import com.prinolix.qrcode.pingdingshan.view.adapter.RechargeRecordsLvAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConsumrecords extends NormalTitleActivity
		implements View.OnClickListener, CardInfoRequester.CardInfoListener,OrderQueryRequester.OrderQueryListener,ConsumeDetailLoader.ConsumeDetailCallback{
	private RelativeLayout rlTypeRecharge;
	private RelativeLayout rlTypeConsume;
	private ListView lvRecords;
	private RechargeRecordsLvAdapter rechargeAdapter;
	private ConsumRecordsLvAdapter consumeAdapter;
	private View vTypeConsume,vTypeRecharge;
	private TextView tvTypeConsume,tvTypeRecharge;
	private RelativeLayout rlNoRecord;
	/**
	 * Cleared and refilled by each show*Records method; both adapters hold this same list, so
	 * changing it changes whatever adapter is set on the ListView.
	 */
	private ArrayList<ConsumrecordsBean> records=new ArrayList<>();
	private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

	@Override
	protected void afterLayout() {
		super.afterLayout();
	}

	@Override
	protected void beforeLayout() {
		super.beforeLayout();
		// Parses the stored parameter JSON into paramBean; loadConsumeRecords later reads its city
		// QR pay type from it.
		paramBean = (LoadQrcodeParamBean)ResponseParser.fromJson(sharePreferenceParam.getParamInfos(),paramBean);

	}

	//初始化ListView
	private void initListView(){
		lvRecords=findViewById(R.id.lv_records);
		rechargeAdapter=new RechargeRecordsLvAdapter(this,records);
		consumeAdapter=new ConsumRecordsLvAdapter(this,records);
		// Starts on the recharge adapter to match the recharge tab that onCreateInitView opens
		// with.
		lvRecords.setAdapter(rechargeAdapter);
	}
	
	private void initTypeViews(){
		rlTypeRecharge=findViewById(R.id.rl_type_recharge);
		rlTypeConsume=findViewById(R.id.rl_type_consume);
		rlTypeConsume.setOnClickListener(this);
		rlTypeRecharge.setOnClickListener(this);
		vTypeConsume=findViewById(R.id.v_type_consume);
		vTypeRecharge=findViewById(R.id.v_type_recharge);
		tvTypeConsume=findViewById(R.id.tv_type_consume);
		tvTypeRecharge=findViewById(R.id.tv_type_recharge);
		rlNoRecord=findViewById(R.id.rl_notrecord);
	}

	/**
	 * Keeps only orders whose status is "success" and whose select type is "gateway"; any other
	 * order is skipped without an error.
	 */
	private void showRechargeRecords(GetOrderPayBean orderPayBean) {
		records.clear();
		List<GetOrderPayBean.OrderListBean> orderList=orderPayBean.getOrderList();
		lvRecords.setVisibility(View.VISIBLE);
		rlNoRecord.setVisibility(View.GONE);
		for (int i = 0; i < orderList.size(); i++) {
			ConsumrecordsBean record=new ConsumrecordsBean();
			GetOrderPayBean.OrderListBean orderBean=orderList.get(i);
			if (orderBean.getOrderStatus().equals("success")){
				record.setDate(DateFormatUtil.formatDate(orderBean.getOrderGenerateTime()));
				// Amounts come in hundredths, so an order amount of "1250" becomes BigDecimal 12.5
				// and is shown as "12.5"; dividing by 100 always ends, so divide without a scale
				// never throws here.
				record.setMoney(new BigDecimal(orderBean.getOrderAmt()).divide(new BigDecimal(100)).toString());
				if (orderBean.getSelectType().equals("gateway")){
					record.setPaytype(getString(R.string.consumrecords_orderrechargetype_common));
					record.setPayPurpose(orderBean.getPayPurpose());
					record.setCardNo(orderBean.getCardNo());
					records.add(record);
				}
			}
		}
		// When no order passes both filters, the empty-record view replaces the list.
		if (records.size()==0){
			lvRecords.setVisibility(View.GONE);
			rlNoRecord.setVisibility(View.VISIBLE);
			return;
		}
		// The adapter is set again because the consume tab may have left consumeAdapter on the
		// ListView.
		lvRecords.setAdapter(rechargeAdapter);
		rechargeAdapter.notifyDataSetChanged();
	}
	
	//处理消费记录
	private void showConsumeRecords(JSONArray array){
		// Keeps only entries whose order status is "01"; `list` collects the kept beans, so its
		// size equals the number of rows added to records.
		records.clear();
		ArrayList<GetOrcodeConsumeBean> list=new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			GetOrcodeConsumeBean consumeBean = new GetOrcodeConsumeBean();
			ConsumrecordsBean record=new ConsumrecordsBean();
			try {
				consumeBean = (GetOrcodeConsumeBean) ResponseParser.fromJson(array.getString(i), consumeBean);
			} catch (JSONException e) {
				e.printStackTrace();
				showExceptionAlertDialog();
			}
			if (consumeBean.getOrderStatus().equals("01")){
				record.setDate(DateFormatUtil.formatDate(consumeBean.getConsumeTime()));
				// Consumption is shown as a negative amount: an amount of "300" becomes "-3".
				record.setMoney("-"+new BigDecimal(consumeBean.getAmount()).divide(new BigDecimal(100)).toString());
				record.setPaytype(getString(R.string.consumrecords_consumetype_common));
				records.add(record);
				list.add(consumeBean);
			}
		}
		if (list.size()==0){
			lvRecords.setVisibility(View.GONE);
			rlNoRecord.setVisibility(View.VISIBLE);
			return;
		}
		lvRecords.setVisibility(View.VISIBLE);
		rlNoRecord.setVisibility(View.GONE);
		lvRecords.setAdapter(consumeAdapter);
		consumeAdapter.notifyDataSetChanged();
	}

	//加载充值记录
	private void loadRechargeRecords() {
		// If a progress dialog is already showing, a load is in flight, and this tap is ignored.
		if (progressIsShow())
			return;
		showProgress();
		OrderQueryRequester requester = new OrderQueryRequester(this, this);
		requester.queryOrder("gateway", "uid", sharePreferenceLogin.getUid());
	}

	//加载的消费记录
	private void loadConsumeRecords(){
		if (progressIsShow())
			return;
		showProgress();
		CardInfoRequester requester=new CardInfoRequester(this,this);
		// First of two requests: the card info reply arrives in showCardInfo, which chains to
		// loadBusData while the progress dialog stays up.
		requester.queryCardInfo(sharePreferenceLogin.getLoginPhone(),paramBean.getCityQrParamConfig().getQrPayType());
	}

	//根据二维码状态加载消费记录
	private void loadBusData(QrcodeStatusBean statusBean) {
		ConsumeDetailLoader loader = new ConsumeDetailLoader(this, this);
		// Second request; the "busData" argument matches the key that showDetails reads the record
		// array from.
		loader.queryConsumeDetail(sharePreferenceLogin.getLoginPhone(), statusBean.getPlatformUserId(), statusBean.getQrCardNo(), "busData");
	}


	/**
	 * Highlights the consume tab and starts a load on every tap, including a tap on the tab
	 * already selected.
	 */
	private void switchToConsume(){
		tvTypeRecharge.setTextColor(DrawableUtils.getColor(this,R.color.comon_text_black_normal));
		vTypeRecharge.setVisibility(View.GONE);
		tvTypeConsume.setTextColor(DrawableUtils.getColor(this,R.color.app_theme));
		vTypeConsume.setVisibility(View.VISIBLE);
        loadConsumeRecords();
	}
	
	private void switchToRecharge(){
		tvTypeRecharge.setTextColor(DrawableUtils.getColor(this,R.color.app_theme));
		vTypeRecharge.setVisibility(View.VISIBLE);
		tvTypeConsume.setTextColor(DrawableUtils.getColor(this,R.color.comon_text_black_normal));
		vTypeConsume.setVisibility(View.GONE);
		loadRechargeRecords();
	}

	@Override
	protected void onCreateInitView() {
		super.onCreateInitView();
		setTitle(getString(R.string.consumrecords_title));
		// Uses the tab views that initTypeViews found, so onCreatebindView has to run before this.
		switchToRecharge();
	}

	@Override
	protected void onCreatebindView() {
		super.onCreatebindView();
		initTypeViews();
		initListView();
		
	}

	@Override
	protected void setActivityLayout() {
		super.setActivityLayout();
		setContentView(R.layout.activity_consumrecords);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rl_type_consume) {
			switchToConsume();
		} else if (view.getId() == R.id.rl_type_recharge) {
			switchToRecharge();
		}
	}


	@Override
	public void showError(String errorInfo) {
		dissmissProgress();
		showExceptionAlertDialog(errorInfo);
	}

	@Override
	public void showOrderQueryError(String errorInfo) {
		dissmissProgress();
		showExceptionAlertDialog(errorInfo);
	}

	@Override
	public void showCardInfoError(String errorInfo) {
		dissmissProgress();
		showExceptionAlertDialog(errorInfo);
	}



	@Override
	public void showDetails(ArrayList<String> list) {
		dissmissProgress();
		try{
			String code=list.get(0);
			if (code.equals("01")){
				try {
					JSONObject allObject=new JSONObject(list.get(2));
					JSONArray array=new JSONArray(allObject.getString("busData"));
					showConsumeRecords(array);
				} catch (JSONException e) {
					e.printStackTrace();
					showExceptionAlertDialog();
				}
			}else{
				// Any other code goes to checkAllUpadate with the whole reply list.
				checkAllUpadate(code,list);
			}
		}catch(Exception e){
			showExceptionAlertDialog();
		}
	}

	@Override
	public void showOrderList(ArrayList<String> orderList) {
		dissmissProgress();
		try{
			String code=orderList.get(0);
			if (code.equals("01")) {
				GetOrderPayBean orderPayBean = new GetOrderPayBean();
				orderPayBean = (GetOrderPayBean) ResponseParser.fromJson(orderList.get(2), orderPayBean);
				showRechargeRecords(orderPayBean);
			} else checkAllUpadate(code,orderList);
		} catch (Exception e) {
			showExceptionAlertDialog();
		}
	}

	@Override
	public void showCardInfo(ArrayList<String> cardinfo) {
		try{
			String code=cardinfo.get(0);
			if (code.equals("01")) {
				QrcodeStatusBean statusBean = new QrcodeStatusBean();
				statusBean = (QrcodeStatusBean) ResponseParser.fromJson(cardinfo.get(2), statusBean);
				loadBusData(statusBean);
			} else{
				dissmissProgress();
				checkAllUpadate(code,cardinfo);
			}
		}catch(Exception e){
			dissmissProgress();
			showExceptionAlertDialog();
		}
	}
}
