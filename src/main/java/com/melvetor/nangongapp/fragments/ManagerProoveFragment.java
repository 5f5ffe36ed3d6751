/*
 * Shows a leader two tabbed, paged lists: pending approvals filtered by one search box, and
 * approval records filtered by four fields. onCreateView inflates the layout and then runs
 * initView, initData, initEvent and startLogic in order, because each later step uses views,
 * adapters or the network interface made by an earlier one. Each list has its own backing list,
 * adapter, page counter and empty view. fetchLeaderData and fetchRecordData load one page,
 * replacing the list on page 1 and appending otherwise, and each list's load-more hook asks for
 * the next page. Confirming an approval posts it, then reloads page 1 of the approval list.
 */
package com.melvetor.nangongapp.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.activities.ApprovalDetailActivity;
import com.melvetor.nangongapp.adapters.LeaderExamineAdapter;
import com.melvetor.nangongapp.adapters.ResultRecordAdapter;
import com.melvetor.nangongapp.custom.ui.LoadMoreListview;
import com.melvetor.nangongapp.dtos.requests.LeadershipApprovalRequestDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.LeaderApprovalResponseDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.LeaderApprovalResponseItemDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.RecordListResponseItemDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.RecordResponseDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.inters.DialogClickListener;
import com.melvetor.nangongapp.inters.LeadershipApprovalListListener;
import com.melvetor.nangongapp.netInters.LeadershipApprovalNetInterface;
import com.melvetor.nangongapp.utils.DialogUtil;
import com.melvetor.nangongapp.utils.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;

public class ManagerProoveFragment extends YunBaseFragment implements View.OnClickListener {
    /**
     * Number of items requested per page; both query calls send it.
     */
    private final int PAGE_SIZE = 10;
    private View mView;
    private View lExamine;
    private View lRecord;
    private TextView tvExamine;
    private TextView tvRecord;
    private LoadMoreListview lstApprove;
    private LoadMoreListview lstRecord;
    private LinearLayout llytApprove;
    private LinearLayout llytRecord;
    private LinearLayout llyt_one;
    private LinearLayout llyt_two;
    private LeaderExamineAdapter leaderAdapter;
    private ResultRecordAdapter recordAdapter;
    /**
     * Starts at -1 so that the first changeStatus(0) is not skipped by its same-tab check.
     */
    private int currentTab = -1;
    private LeadershipApprovalNetInterface interLeaderApproval;
    private ImageView imgSearchApproval;
    private ImageView imgSearchRecord;
    private ImageView imgBack;

    private EditText edtSearchApproval;
    private EditText edtFeedbackName;
    private EditText edtTel;
    private EditText edtItemName;
    private EditText edtApplicant;
    private View viewEmpty1;
    private View viewEmpty2;
    /**
     * These counters hold the last page that returned items for each list. Load-more asks for this
     * value plus one, and a counter only advances when a page actually comes back non-empty.
     */
    private int currnetPageApproval = 1;
    private int currnetPageRecord = 1;
    /**
     * The adapters share these lists by reference. The code only clears or appends to them in
     * place and then notifies the adapter; it never assigns a new list.
     */
    List<LeaderApprovalResponseItemDto> leaderList = new ArrayList<>();
    List<RecordListResponseItemDto> recordList = new ArrayList<>();

    public ManagerProoveFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // returns the inflated view itself.
        mView = inflater.inflate(R.layout.fragment_manager_approve, container, false);
        // The order matters. initData needs the list views found by initView, initEvent needs the
        // adapters created in initData, and startLogic fires the first request through the
        // interface built in initData.
        initView();
        initData();
        initEvent();
        startLogic();
        return mView;
    }

    @Override
    public void initView() {
        lExamine = mView.findViewById(R.id.line_examine);
        lRecord = mView.findViewById(R.id.line_record);
        tvExamine = mView.findViewById(R.id.tv_examine);
        tvRecord = mView.findViewById(R.id.tv_record);
        lstApprove = mView.findViewById(R.id.lst_approve);
        lstRecord = mView.findViewById(R.id.lst_record);
        llytApprove = mView.findViewById(R.id.llyt_approve);
        llytRecord = mView.findViewById(R.id.llyt_record);
        llyt_one = mView.findViewById(R.id.llyt_one);
        llyt_two = mView.findViewById(R.id.llyt_two);

        imgSearchApproval = mView.findViewById(R.id.img_searchApproval);
        imgSearchRecord = mView.findViewById(R.id.img_searchRecord);
        imgBack = mView.findViewById(R.id.img_back);

        edtSearchApproval = mView.findViewById(R.id.edtv_searchApproval);
        edtFeedbackName = mView.findViewById(R.id.edvt_feedbackName);
        edtTel = mView.findViewById(R.id.edvt_tel);
        edtItemName = mView.findViewById(R.id.edvt_itemName);
        edtApplicant = mView.findViewById(R.id.edvt_applicant);

        viewEmpty1 = mView.findViewById(R.id.view_empty1);
        viewEmpty2 = mView.findViewById(R.id.view_empty2);
    }

    @Override
    public void initData() {
        // Row callbacks pass the row position, which the handlers use to index leaderList
        // directly.
        leaderAdapter = new LeaderExamineAdapter(leaderList, getContext(), new LeadershipApprovalListListener() {
            @Override
            public void onAllowed(int index) {
                doAllow(index);
            }

            @Override
            public void onDetail(int index) {
                goLeaderDetail(index);
            }
        });
        lstApprove.setAdapter(leaderAdapter);

        // Record rows have no approve action, so onAllowed is left empty for this adapter.
        recordAdapter = new ResultRecordAdapter(recordList, getContext(), new LeadershipApprovalListListener() {
            @Override
            public void onAllowed(int index) {

            }

            @Override
            public void onDetail(int index) {
                goRecordDetail(index);
            }
        });
        lstRecord.setAdapter(recordAdapter);
        // One interface, built on a server constant plus the "/nangong/" path, serves the list
        // query, the record query and the approve call.
        interLeaderApproval = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangong/", getContext()).create(LeadershipApprovalNetInterface.class);

    }

    /**
     * 跳转至详情
     */
    private void goLeaderDetail(int index) {
        // Passes the item id with type 0, while goRecordDetail passes type 1, so the detail screen
        // can tell which list it was opened from.
        Intent intent = new Intent(getContext(), ApprovalDetailActivity.class);
        intent.putExtra("id", leaderList.get(index).getId());
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * 跳转至详情
     */
    private void goRecordDetail(int index) {
        Intent intent = new Intent(getContext(), ApprovalDetailActivity.class);
        intent.putExtra("id", recordList.get(index).getId());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void initEvent() {
        llytApprove.setOnClickListener(this);
        // Load-more requests the page after the last successful one. For example, after page 2
        // loaded it asks for 3, and if page 3 comes back empty the counter stays at 2.
        lstApprove.setInterface(() -> fetchLeaderData(currnetPageApproval + 1));
        llytRecord.setOnClickListener(this);
        lstRecord.setInterface(() -> fetchRecordData(currnetPageRecord + 1));
        // A search restarts paging. The counter goes back to 1, the list is emptied at once so
        // stale rows vanish, and page 1 is fetched with the current filter text.
        imgSearchApproval.setOnClickListener(view -> {
            currnetPageApproval = 1;
            leaderList.clear();
            leaderAdapter.notifyDataSetChanged();
            fetchLeaderData(currnetPageApproval);
        });
        imgSearchRecord.setOnClickListener(view -> {
            currnetPageRecord = 1;
            recordList.clear();
            recordAdapter.notifyDataSetChanged();
            fetchRecordData(currnetPageRecord);
        });
        // requireNonNull throws if the fragment has no activity, instead of quietly doing nothing.
        imgBack.setOnClickListener(view -> Objects.requireNonNull(getActivity()).finish());
    }

    private void startLogic() {
        // Opens on the approval tab, which also triggers that tab's first load.
        changeStatus(0);
    }

    /**
     * 状态刷新
     */
    private void changeStatus(int tag) {
        // Tapping the tab that is already active returns early, so its filters are not reset and
        // nothing is reloaded.
        if (tag == currentTab) return;
        currentTab = tag;
        if (tag == 0) {
            // Switching to a tab clears that tab's own filter boxes and always fetches its page 1.
            // The backing list is replaced only when that response arrives.
            edtSearchApproval.setText("");
            lExamine.setVisibility(View.VISIBLE);
            lRecord.setVisibility(View.INVISIBLE);
            tvExamine.setTextColor(Color.BLACK);
            tvRecord.setTextColor(Color.parseColor("#66000000"));
            llyt_one.setVisibility(View.VISIBLE);
            llyt_two.setVisibility(View.GONE);
            fetchLeaderData(1);
        } else {
            edtFeedbackName.setText("");
            edtTel.setText("");
            edtApplicant.setText("");
            edtItemName.setText("");
            lRecord.setVisibility(View.VISIBLE);
            lExamine.setVisibility(View.INVISIBLE);
            tvRecord.setTextColor(Color.BLACK);
            tvExamine.setTextColor(Color.parseColor("#66000000"));
            llyt_two.setVisibility(View.VISIBLE);
            llyt_one.setVisibility(View.GONE);
            fetchRecordData(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tab headers register this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.llyt_approve:
                changeStatus(0);
                break;
            case R.id.llyt_record:
                changeStatus(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取审批记录数据
     */
    private void fetchRecordData(int page) {
        // A page-1 request re-enables load-more, which an earlier empty later page may have turned
        // off.
        if (page == 1) {
            lstRecord.enable();
        }
        // The filters are read at request time, so each load-more page uses whatever the boxes
        // hold at that moment.
        String feedbackName = edtFeedbackName.getText().toString().trim();
        String tel = edtTel.getText().toString().trim();
        String applicant = edtApplicant.getText().toString().trim();
        String itemName = edtItemName.getText().toString().trim();
        Call<RecordResponseDto> call = interLeaderApproval.findAllRecord(applicant, feedbackName, tel, itemName, page, PAGE_SIZE);
        RetrofitUtil.doRequest(getContext(), call, new BaseNetCallback<RecordResponseDto>() {
            @Override
            public void onSuccess(RecordResponseDto response) {
                // A page with items replaces the list when it is page 1 and appends otherwise.
                // This is the only place currnetPageRecord changes.
                if (response.getData() != null && response.getData().getContent() != null && response.getData().getContent().size() > 0) {
                    if (page == 1) {
                        recordList.clear();
                    }
                    viewEmpty2.setVisibility(View.GONE);
                    currnetPageRecord = page;
                    recordList.addAll(response.getData().getContent());
                    recordAdapter.notifyDataSetChanged();
                } else {
                    // An empty result on page 1 shows the empty view. On a later page it disables
                    // load-more and tells the user all data is shown, leaving the counter
                    // unchanged.
                    if (page == 1) {
                        recordList.clear();
                        recordAdapter.notifyDataSetChanged();
                        viewEmpty2.setVisibility(View.VISIBLE);
                    } else {
                        lstRecord.disable();
                        Toast.makeText(getContext(), "已经展示全部数据啦", Toast.LENGTH_SHORT).show();
                    }
                }
                // loadComplete runs after success here and after failure below, so the list is
                // told the load ended in every case.
                lstRecord.loadComplete();
            }

            @Override
            public void onFailed(BaseResponseDto response) {
                // Shows the server's message. A failed later page keeps the rows already shown;
                // only a failed page 1 empties the list and shows the empty view.
                Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                if (page == 1) {
                    recordList.clear();
                    recordAdapter.notifyDataSetChanged();
                    viewEmpty2.setVisibility(View.VISIBLE);
                }
                lstRecord.loadComplete();
            }
        });
    }

    /**
     * 获取领导审批数据
     */
    private void fetchLeaderData(int page) {
        if (page == 1) {
            lstApprove.enable();
        }
        // Approvals have a single filter, read fresh for every page request, including load-more
        // pages.
        String search = edtSearchApproval.getText().toString().trim();
        Call<LeaderApprovalResponseDto> call = interLeaderApproval.findAll(search, page, PAGE_SIZE);
        RetrofitUtil.doRequest(getContext(), call, new BaseNetCallback<LeaderApprovalResponseDto>() {
            @Override
            public void onSuccess(LeaderApprovalResponseDto response) {
                // Same rules as fetchRecordData: a non-empty page replaces on page 1 or appends
                // otherwise, and only then does currnetPageApproval move.
                if (response.getData() != null && response.getData().getContent() != null && response.getData().getContent().size() > 0) {
                    if (page == 1) {
                        leaderList.clear();
                    }
                    currnetPageApproval = page;
                    leaderList.addAll(response.getData().getContent());
                    leaderAdapter.notifyDataSetChanged();
                    viewEmpty1.setVisibility(View.GONE);
                } else {
                    if (page == 1) {
                        leaderList.clear();
                        leaderAdapter.notifyDataSetChanged();
                        viewEmpty1.setVisibility(View.VISIBLE);
                    } else {
                        lstApprove.disable();
                        Toast.makeText(getContext(), "已经展示全部数据啦", Toast.LENGTH_SHORT).show();
                    }
                }
                lstApprove.loadComplete();
            }

            @Override
            public void onFailed(BaseResponseDto response) {
                // On a page-1 failure the approval list is emptied and its empty view shown; a
                // later-page failure keeps the current rows.
                Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                if (page == 1) {
                    recordList.clear();
                    leaderList.clear();
                    leaderAdapter.notifyDataSetChanged();
                    recordAdapter.notifyDataSetChanged();
                    viewEmpty1.setVisibility(View.VISIBLE);
                }
                lstApprove.loadComplete();
            }
        });
    }

    /**
     * 控制是否允许
     */
    private void doAllow(int index) {
        // Asks for confirmation before calling approve. The dialog is built and shown first, then
        // its button listener is attached.
        DialogUtil.Builder builder = new DialogUtil.Builder(getContext()).setTitle("提示").setMessage("请确定是否允许审批").setCancel("取消").setConfirm("确认");
        AlertDialog dialog = builder.build();
        dialog.show();
        builder.addListener(new DialogClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                LeadershipApprovalRequestDto requestDto = new LeadershipApprovalRequestDto();
                // The id is read from leaderList when confirm is tapped, using the row index
                // captured when the row's button was pressed.
                requestDto.setId(leaderList.get(index).getId());
                Call<BaseResponseDto> call = interLeaderApproval.allow(requestDto);
                RetrofitUtil.doRequest(getContext(), call, new BaseNetCallback<BaseResponseDto>() {
                    @Override
                    public void onSuccess(BaseResponseDto response) {
                        Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        // After a successful approval, page 1 is reloaded with the current search
                        // text, so the list matches the server's data and paging restarts.
                        fetchLeaderData(1);
                    }

                    @Override
                    public void onFailed(BaseResponseDto response) {
                        // On failure the list is left as it was, and a fixed message is shown
                        // instead of the server's.
                        Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
