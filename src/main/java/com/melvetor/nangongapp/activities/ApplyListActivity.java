/*
 * Shows the signed-in user's applications as a paged list that grows as the user scrolls. initData
 * wires the adapter and reads the ID card number from the stored user, and initEvent registers the
 * load-more callback and fetches page 1. fetchApplyList appends each non-empty page and advances
 * currnetPage only then, so a failed or empty load leaves the counter unchanged and the next
 * scroll asks for the same page again. An empty later page turns load-more off, and a page-1
 * request turns it back on.
 */
package com.melvetor.nangongapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.StringUtil;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.adapters.ApplyListAdapter;
import com.melvetor.nangongapp.custom.ui.LoadMoreListview;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.applylist.ApplyListResponseDto;
import com.melvetor.nangongapp.dtos.response.applylist.ApplyListResponseItemDto;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.netInters.ApplyListNetInterface;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ApplyListActivity extends YunBaseActivity {

    private List<ApplyListResponseItemDto> mList = new ArrayList<>();
    private ApplyListAdapter adapter;

    private ApplyListNetInterface interApply;
    private String idNumber;

    private LoadMoreListview lstApply;
    private View viewEmpty;

    /**
     * The last page that loaded with rows; starts at 1.
     */
    private int currnetPage = 1;
    private final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_apply_list);
        lstApply = (LoadMoreListview) findViewById(R.id.lst_apply);
        viewEmpty = findViewById(R.id.view_empty);
    }

    @Override
    public void initData() {
        adapter = new ApplyListAdapter(mList,this);
        lstApply.setAdapter(adapter);
        interApply = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangong/",this).create(ApplyListNetInterface.class);
        UserInfoDto userInfoDto = UserUtil.getInstance().readUserInfo(this);
        // Null when no user is stored, in which case fetchApplyList shows a toast and sends no
        // request.
        idNumber = userInfoDto != null ? userInfoDto.getIdCard() : null;
    }

    @Override
    public void initEvent() {
        final ApplyListActivity mThis = this;
        // Each load-more asks for the page after the last one that returned rows.
        lstApply.setInterface(() -> mThis.fetchApplyList(mThis.currnetPage+1));

        fetchApplyList(currnetPage);
    }


    private void fetchApplyList(int page){
        if(StringUtil.isEmpty(idNumber)){
            Toast.makeText(this,"获取用户身份证号失败，请重新登录后尝试",Toast.LENGTH_SHORT).show();
            return;
        }
        if(page==1){
            lstApply.enable();
        }
        Call<ApplyListResponseDto> call = interApply.findAll(idNumber,page,PAGE_SIZE);
        RetrofitUtil.doRequest(this,call,new BaseNetCallback<ApplyListResponseDto>(){
            @Override
            public void onSuccess(ApplyListResponseDto result) {
                // Page 1 clears the list before adding, so a reload replaces the rows instead of
                // duplicating them.
                if(result.getData()!=null && result.getData().getContent()!=null && result.getData().getContent().size()>0){
                    if(page==1)
                        mList.clear();
                    viewEmpty.setVisibility(View.GONE);
                    currnetPage = page;
                    mList.addAll(result.getData().getContent());
                    adapter.notifyDataSetChanged();
                }else{
                    if(page==1){
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        viewEmpty.setVisibility(View.VISIBLE);
                    }else{
                        lstApply.disable();
                        Toast.makeText(ApplyListActivity.this,"已经展示全部数据啦",Toast.LENGTH_SHORT).show();
                    }
                }
                // Called on every success outcome, so the list can start another load.
                lstApply.loadComplete();
            }

            @Override
            public void onFailed(BaseResponseDto baseResponseDto) {
                // On failure, page 1 shows the empty view, while a later page keeps the rows
                // already shown.
                Toast.makeText(ApplyListActivity.this,baseResponseDto.getMsg(),Toast.LENGTH_SHORT).show();
                if(page==1){
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    viewEmpty.setVisibility(View.VISIBLE);
                }
                lstApply.loadComplete();
            }
        });
    }

    public void goBack(View view) {
        finish();
    }
}
