package com.ixvavel.sixninexiu.pay;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

/**
 * The recharge screen: shows the amount type it was opened with (int extra "num", 0 when none)
 * and orders that recharge from the billing server, which says whether it was paid.
 */
public class ZhifuActivity extends BaseActivity {

    static final String ORDER_URL = "https://api.liveshop.example/pay/createOrder";

    private TextView resultView;

    @Override
    protected void setContentView() {
        // With no extra, 0 is both shown and sent as the order's "num".
        final int amountType = getIntent().getIntExtra("num", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView amountView = new TextView(this);
        amountView.setTextSize(18);
        amountView.setText("充值档位：" + amountType);
        Button pay = new Button(this);
        pay.setText("立即支付");
        resultView = new TextView(this);
        root.addView(amountView);
        root.addView(pay);
        root.addView(resultView);
        setContentView(root);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own order request.
                order(amountType);
            }
        });
    }

    private void order(int amountType) {
        NSRequestParams params = new NSRequestParams();
        // "num" names both the intent extra and the request parameter.
        params.put("num", amountType);
        NSHttpClient.getInstance().request(ORDER_URL, params, new ResponseCallback<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawResponse, BaseResultInfo result) {
                // A null result is shown as a server error. Code 200 means paid, and any other
                // code shows the server's message.
                String text = result == null ? "服务器异常！" : result.getCode() == 200 ? "支付成功" : result.getMessage();
                resultView.setText(text);
                ToastUtil.show(ZhifuActivity.this, text);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failure only updates the text view, with no toast. The status and error are
                // not shown.
                resultView.setText("网络连接超时");
            }
        });
    }
}
