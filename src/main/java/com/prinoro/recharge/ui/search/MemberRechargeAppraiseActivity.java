/*
 * Lets a member rate an order, add a remark, and send a combined confirm-and-appraise request to a
 * SOAP web service. The rating bar listener stores the latest score in a field. The confirm button
 * reads the order number from the intent and asks for confirmation in a dialog. Only the positive
 * button starts an AsyncTask, which shows a progress dialog, builds a signed request XML, and
 * calls the service off the UI thread. Back on the UI thread, success shows a toast, sets the
 * static PARAMS flag, and finishes the activity. Otherwise it shows the returned message or a
 * generic error.
 */
package com.prinoro.recharge.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.search.AppraiseResult;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.XMLUtils;
import com.prinoro.recharge.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberRechargeAppraiseActivity extends BaseActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{

    private static final String TAG = "SendConfirmAndAppraiseRequest";
    private Button bt_confirm_appraise;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "ReceiptAndAppraise";
    /**
     * The SOAP action is the service contract path followed by the method name, so changing
     * METHOD_NAME also changes the action sent.
     */
    final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/"+METHOD_NAME;
    private static final String URL ="http://203.0.113.10:65502/MobileRechargeService.svc";
    private String orderNo;
    /**
     * Holds the last value reported by the rating bar. It stays 0.0 if the user never touches the
     * bar, and that 0.0 is what gets sent.
     */
    private float appraise_score;
    private EditText et_appraise_content;
    private RatingBar rb_appraise;

    /**
     * Set to 1 only after a successful appraisal and never reset in this class. Because it is
     * static, the value persists for the life of the process.
     */
    public static int PARAMS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_member_recharge_appraise);
        initView();
    }

    /**
     * Captures the activity itself. It is used by the dialog builder and by the toasts inside the
     * anonymous task.
     */
    private Context mContext = this;

    public void initView(){

        ((TextView)findViewById(R.id.tv_title_text)).setText("确认评价");
        Button btButton = (Button)findViewById(R.id.bt_left);
        btButton.setVisibility(View.VISIBLE);
        btButton.setOnClickListener(this);

        rb_appraise = (RatingBar)findViewById(R.id.rb_appraise);
        rb_appraise.setOnRatingBarChangeListener(this);

        et_appraise_content = (EditText)findViewById(R.id.et_member_appraise);
        bt_confirm_appraise = (Button)findViewById(R.id.bt_member_confirm_appraise);
        bt_confirm_appraise.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.bt_left:
                finish();
                break;

            case R.id.bt_member_confirm_appraise:
                // The order number is read from the intent each time the confirm button is
                // pressed, not once in onCreate.
                orderNo = getIntent().getStringExtra("orderNo");

                new AlertDialog.Builder(mContext).setTitle("提示")
                        .setMessage("是否确定确认订单并且评价？ \n")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The score is whatever the rating listener last stored. The
                                // remark is trimmed before it is both hashed and sent.
                                confirmAndAprraise(User.userId, orderNo, appraise_score, et_appraise_content.getText().toString().trim());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",null).show();
                break;
        }

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {

        appraise_score = rating;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //发送确认并评价请求的异步任务
    public void confirmAndAprraise(final String userId,final String orderNo,final float score,final String mark) {
        AsyncTask<Void,Void,AppraiseResult> task = new AsyncTask<Void, Void, AppraiseResult>() {
            private volatile boolean running = true;
            private Dialog dialog;
            @Override
            protected void onCancelled() {
                Log.i(TAG,"task be cancel");
                running = false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = AlertUtils.showProgressBar(MemberRechargeAppraiseActivity.this);
                dialog.show();
            }

            @Override
            protected AppraiseResult doInBackground(Void... params) {
                try{
                    Log.i(TAG, "begin transaction with webservice");
                    // The flow number is the local time as 14 digits, from year down to seconds.
                    // Two requests made within the same second therefore get the same flow number.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                    String flowNo = df.format(new Date());
                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    // The hash input joins the fields as key=value pairs with "&" in a fixed
                    // order. Its uppercased MD5 is passed as the signature. Any change to the
                    // field order or to formatting alters the signature; for example, a float
                    // score renders as "4.0".
                    String contentforHash = "FlowNo=" + flowNo+"&UserID="+userId+"&OrderNo="+orderNo+"&Score="+score+"&Mark="+mark;
                    String requestXML = XMLUtils.generateMemberOrderConfirmAndAppraiseXML(flowNo, userId, orderNo, score, mark, MD5.md5(contentforHash).toUpperCase());
                    request.addProperty("requestXML", requestXML);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // ksoap2's dotNet mode formats the request in the style that .NET/WCF services
                    // expect.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE transport = new HttpTransportSE(URL);
                    transport.call(SOAP_ACTION, envelope);
                    // The reply is expected to be a single primitive string. A complex reply
                    // throws a ClassCastException, which is caught below and ends as a null
                    // result.
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    String resultData = response.toString();
                    Log.i(TAG, "end transaction with webservice");
                    return XMLUtils.receiverMemberConfirmAndAppraiseResult(resultData);

                }catch(Exception e){
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPostExecute(AppraiseResult result) {
                super.onPostExecute(result);
                // The progress dialog is dismissed first, so it is gone before any toast appears
                // or the activity finishes.
                if(dialog != null){
                    dialog.dismiss();
                }
                if(result != null){
                    Log.i(TAG, "appraise result code:" + result.retCode);
                    // Only retCode "06" takes the success path. Any other code shows the
                    // server-supplied retMsg and leaves the activity open.
                    if("06".equals(result.retCode)){
                        Log.i(TAG,"appraise succrss");
                        try{
                            Toast.makeText(mContext, "确认并且评价成功！", Toast.LENGTH_SHORT).show();
                            // The flag is set before finish() so that the screen resumed next can
                            // already read it.
                            PARAMS = 1;
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(mContext, "网络或系统错误", Toast.LENGTH_SHORT).show();
                }
            }

        };
        task.execute();
    }

}
