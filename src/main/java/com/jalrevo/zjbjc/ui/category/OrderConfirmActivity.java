/*
 * Shows an order received as an OrderDetial extra, with its goods, shipping contact and address,
 * and the formatted total. A float extra replaces the first product's sale price before the goods
 * list is filled. The pay button fetches payment data for the order id, hands it to
 * AlipayController with the order, and on a reported success returns RESULT_OK and closes the
 * screen.
 */
package com.jalrevo.zjbjc.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.bean.CommonTaskInfo;
import com.jalrevo.core.exception.NetworkUnavailableException;
import com.jalrevo.core.exception.ReflectException;
import com.jalrevo.core.task.BaseCommonAsyncTask;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.core.util.MoneyFormatterUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.adapter.OrderDetialAdapter;
import com.jalrevo.zjbjc.alipay.AlipayController;
import com.jalrevo.zjbjc.application.MileApplication;
import com.jalrevo.zjbjc.bean.AlipayModel;
import com.jalrevo.zjbjc.bean.OrderDetial;
import com.jalrevo.zjbjc.bean.ProductModel;
import com.jalrevo.zjbjc.view.TopBar;

public class OrderConfirmActivity extends BaseCommonActivity  implements View.OnClickListener{
    public static final String INTENT_DATA = "Intent_data";
    /**
     * Key of the float extra that replaces the first product's sale price.
     */
    public static final String INTENT_DATA_PRICCE = "Intent_data_price";
    private TopBar topBar;
    private ListView lv_goods;
    private OrderDetialAdapter adapter;
    private OrderDetial orderDetial;

    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address_detial;
    private Button bt_pay;
    private TextView tv_total;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_confirm);
        // The caller must supply an OrderDetial; initData and onClick use it without a null check.
        orderDetial = (OrderDetial) getIntent().getSerializableExtra(INTENT_DATA);

    }

    @Override
    protected void initWidget() {
        tv_address = (TextView) findViewById(R.id.order_confirm_address);
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTitle("商品订单");

        tv_name = (TextView) findViewById(R.id.order_confirm_name);
        tv_phone = (TextView) findViewById(R.id.order_confirm_phone);
        tv_address = (TextView) findViewById(R.id.order_confirm_address);
        tv_address_detial = (TextView) findViewById(R.id.order_confirm_address_detial);

        tv_total = (TextView)findViewById(R.id.order_submit_total_tv);
        bt_pay = (Button) findViewById(R.id.order_submit_pay_bt);
        bt_pay.setOnClickListener(this);

        lv_goods = (ListView) findViewById(R.id.order_confirm_goods_lv);


    }

    @Override
    protected void initData() {
        adapter = new OrderDetialAdapter(this);
        if(orderDetial.getContents()!=null ){
            // When contents is non-null it must have at least one item, or get(0) throws; only
            // this first product gets the passed price.
            ProductModel productModel = orderDetial.getContents().get(0);
            // A missing price extra gives 0.
            productModel.setSaleprice(getIntent().getFloatExtra(INTENT_DATA_PRICCE,0));

            adapter.addAll(orderDetial.getContents());
        }
        lv_goods.setAdapter(adapter);

        tv_name.setText(orderDetial.getShip_company());
        tv_phone.setText(orderDetial.getShip_phone());

        // Null parts become "", so the address line never shows "null"; parts are joined by two
        // spaces, e.g. "A  B  C".
        String province = orderDetial.getShip_province()==null?"":orderDetial.getShip_province();
        String city = orderDetial.getShip_city()==null?"":orderDetial.getShip_city();
        String district = orderDetial.getShip_district()==null?"":orderDetial.getShip_district();

        tv_address.setText(province+"  "+city+"  "+district);
        tv_address_detial.setText(orderDetial.getShip_address());

        // The total is formatted by MoneyFormatterUtil and followed by the yuan sign.
        tv_total.setText(MoneyFormatterUtil.format(orderDetial.getTotal())+ "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_submit_pay_bt: {
                // Each tap starts a new request for the order's payment data.
                new GetPayInfo(OrderConfirmActivity.this,orderDetial.getId()).execute();
                break;
            }
        }
    }

    private class GetPayInfo extends BaseCommonAsyncTask<CommonTaskInfo<AlipayModel>>{
        String orderid ;
        public GetPayInfo(Context context,String orderid) {
            super(context);
            this.orderid = orderid;
        }

        @Override
        protected CommonTaskInfo<AlipayModel> onDoInBackgound() throws NetworkUnavailableException, ReflectException {
            return  ((MileApplication) mApplication).getNpi().getAlipayInfo(orderid);
        }

        @Override
        protected void onAfterRefresh( CommonTaskInfo<AlipayModel> result) {
            // No result at all asks the user to try paying again.
            if (result == null) {
                ActivityUtil.showToast(context, "请重新尝试支付");
                return;
            }
            // A false status is shown as an expired order, and no payment is started.
            if (!result.getStatus()) {
                ActivityUtil.showToast(context, "你的订单已经失效了，请重新下订单");
                return;
            }
            AlipayController alipayController = new AlipayController(OrderConfirmActivity.this, result.getData(),
                    new AlipayController.PayCallBack() {
                        @Override
                        public void paySuccess() {
                            // RESULT_OK tells the launching screen the payment succeeded; this
                            // screen stays open unless this callback runs.
                            OrderConfirmActivity.this.setResult(RESULT_OK);
                            OrderConfirmActivity.this.finish();
                        }
                    });
            // The order is passed along with the payment data fetched for it.
            alipayController.clientPay(orderDetial);
        }
    }
}
