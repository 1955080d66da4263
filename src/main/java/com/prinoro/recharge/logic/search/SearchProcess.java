/*
 * Drives a recharge record search from the screen and shows its outcome. clickSearchButton builds
 * a SendSearchRequest with this object as its listener and starts it. The request later calls
 * exactly one of the three listener methods through its handler. A success opens
 * SearchResultListActivity with the list under the "users" extra. A failure reported by the server
 * shows the server's message in a dialog. Any other outcome shows a fixed short toast.
 */
package com.prinoro.recharge.logic.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.prinoro.recharge.ui.search.SearchResultListActivity;

import java.io.Serializable;
import java.util.List;

/***
 * 处理流程类
 * 
 * */
public class SearchProcess implements ISearchListener
{

    private static final String TAG = "SearchProcess";

    private FragmentActivity context;

    public SearchProcess(final FragmentActivity context)
    {
        this.context = context;
    }

    /***
     * 
     * 用户点击查询按钮
     * 
     * @param cardNo
     *            卡号
     * @param rechargeType
     *            充值类型
     * @param begin_date
     *            起始日期
     * @param end_date
     *            结束日期
     */
    public void clickSearchButton(final String cardNo, final String rechargeType, final String begin_date, final String end_date)
    {

        // The mac argument is always passed as an empty string here; the request's signature is
        // built without it.
        SendSearchRequest request = new SendSearchRequest(context, cardNo, rechargeType, begin_date, end_date,"", this);

        request.sendRequest();

    }

    @Override
    public void searchSuccess(final List<UserInfo> userInfos)
    {

        Intent intent = new Intent(this.context, SearchResultListActivity.class);

        // The cast needs the list object itself to be Serializable. Each UserInfo element is
        // Serializable, so the list can travel inside the Intent.
        intent.putExtra("users", (Serializable) userInfos);

        context.startActivity(intent);

    }

    @Override
    public void searchError(final String error)
    {

        showErrorMessage(context, "提示", error);

    }

    @Override
    public void defaultError(int what)
    {

        // The message code is ignored, so a network failure, a parse failure and any unknown code
        // all show the same toast.
        Toast.makeText(context, "网络或服务器错误", Toast.LENGTH_SHORT).show();

    }

    public void showErrorMessage(final Context context, final String title, final String error)
    {
        // The button's listener is empty, so pressing it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(error)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                            }
                        }).show();
    }
}
