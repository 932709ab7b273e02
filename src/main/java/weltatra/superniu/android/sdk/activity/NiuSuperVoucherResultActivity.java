/*
 * Shows the outcome of a payment and returns to the game. onCreate inflates the layout by resource
 * name and reads WELTATRA_TYPE and APPAAME_BACKSENDMESSAGE from the launching intent's extras to
 * choose the text. It then wires the button to call the channel helper's goBackToGame and finish
 * the activity.
 */
package weltatra.superniu.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

/**
 * 支付结果页：WELTATRA_TYPE 1 成功，0 失败（APPAAME_BACKSENDMESSAGE 为原因）。
 */
public class NiuSuperVoucherResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NiuSuperActivityHelper.getLayoutResId("niu_super_voucher_result_act"));

        // getExtras returns null when the intent carries no extras, so the launching code has to
        // put at least WELTATRA_TYPE in.
        Bundle bundle = getIntent().getExtras();
        TextView resultView = findViewById(NiuSuperActivityHelper.getIdResId("mTextView_niusuper_voucher_result"));
        // A missing WELTATRA_TYPE reads as 0 and shows the failure text, and a missing reason
        // string is concatenated as the text null.
        resultView.setText(bundle.getInt("WELTATRA_TYPE") == 1 ? "支付成功" : "支付失败：" + bundle.getString("APPAAME_BACKSENDMESSAGE"));

        findViewById(NiuSuperActivityHelper.getIdResId("mButton_niusuper_voucher_result")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NiuSuperChannelHelper.getInstance().goBackToGame();
                finish();
            }
        });
    }
}
