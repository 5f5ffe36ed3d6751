/*
 * Lets the user choose a department in a spinner, lists that department's items and opens
 * ApplyActivity for a tapped item. initData builds the request interface, list adapter and
 * progress dialog before onResume calls fetchDeptData. fetchDeptData shows the dialog, fills the
 * spinner, reselects the earlier department by id and chains into fetchStuffData, which refills
 * the item list and dismisses the dialog. Choosing another spinner entry also calls
 * fetchStuffData. deptId and the two lists are shared state between these callbacks.
 */
package com.melvetor.nangongapp.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.activities.ApplyActivity;
import com.melvetor.nangongapp.adapters.StuffAdapter;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.apply.Department;
import com.melvetor.nangongapp.dtos.response.apply.DepartmentListResponseDto;
import com.melvetor.nangongapp.dtos.response.apply.DepartmentStuff;
import com.melvetor.nangongapp.dtos.response.apply.StuffListResponseDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.netInters.ApplyNetInterface;
import com.melvetor.nangongapp.utils.ProgressUtil;
import com.melvetor.nangongapp.utils.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;

public class PeopleApplyFragment extends YunBaseFragment implements View.OnClickListener {

    private Spinner spOrg;
    private ListView lstDepts;
    private View mView;
    private View vEmpty;

    private ApplyNetInterface inter;
    private ProgressDialog progressDialog;

    /**
     * Handed to StuffAdapter at creation and never reassigned; it is cleared and refilled in place
     * and followed by notifyDataSetChanged.
     */
    List<DepartmentStuff> departmentStuffList = new ArrayList<>();
    /**
     * Kept in the same order as deptArray, so a spinner position indexes this list directly.
     */
    List<Department> departmentList = new ArrayList<>();
    /**
     * Currently chosen department id; it persists across resumes so a reload can reselect it, and
     * it is passed on to ApplyActivity.
     */
    private String deptId;
    private String[] deptArray;
    StuffAdapter stuffAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_people_apply, container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void initView() {
        spOrg = mView.findViewById(R.id.sp_org);
        lstDepts = mView.findViewById(R.id.lst_depts);
        vEmpty = mView.findViewById(R.id.view_empty);
    }

    @Override
    public void initData() {
        inter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_1 + "/nangong/", getContext()).create(ApplyNetInterface.class);

        stuffAdapter = new StuffAdapter(departmentStuffList, getContext());
        progressDialog = ProgressUtil.createDialog(getContext());

        lstDepts.setAdapter(stuffAdapter);
    }

    @Override
    public void initEvent() {
        spOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match departmentList because both are built in the same loop.
                deptId = departmentList.get(position).getId();

                fetchStuffData(deptId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The tapped position indexes departmentStuffList, the list the adapter shows.
        lstDepts.setOnItemClickListener((parent, view, position, id) -> goApply(position));
    }

    private void goApply(int position) {
        Intent intent = new Intent(getContext(), ApplyActivity.class);
        // ApplyActivity receives the item id, the item name and the selected department id.
        intent.putExtra("itemId", departmentStuffList.get(position).getId());
        intent.putExtra("itemName", departmentStuffList.get(position).getName());
        intent.putExtra("deptId", deptId);

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchDeptData();
    }

    private void fetchDeptData() {
        // Returns quietly until initData has created the interface.
        if (inter == null) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.show();
        }

        Call<DepartmentListResponseDto> call = inter.getDepts();

        RetrofitUtil.doRequest(getContext(), call, new BaseNetCallback<DepartmentListResponseDto>() {
            @Override
            public void onSuccess(DepartmentListResponseDto dto) {
                // For a null or empty response the dialog is closed and the empty view shown; the
                // spinner and item list keep their earlier contents.
                if (dto == null || dto.getData() == null || dto.getData().size() <= 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    vEmpty.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "数据为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                departmentList.clear();
                deptArray = new String[dto.getData().size()];
                // Builds both structures in reverse response order with matching indexes: a
                // response [A, B, C] gives departmentList [C, B, A] and deptArray ["C", "B", "A"].
                for (int i = dto.getData().size() - 1; i >= 0; i--) {
                    departmentList.add(dto.getData().get(i));
                    deptArray[dto.getData().size() - 1 - i] = dto.getData().get(i).getName();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter(Objects.requireNonNull(getContext()),
                        R.layout.adapter_spinner_selected, deptArray);
                // 设置样式
                adapter.setDropDownViewResource(R.layout.adapter_spinner);
                spOrg.setAdapter(adapter);
                // Falls back to position 0 when deptId is null or absent from the new list; if the
                // id occurs twice, the last match wins.
                int selected = 0;
                for (int i = 0; i < departmentList.size(); i++) {
                    if (Objects.equals(departmentList.get(i).getId(), deptId)) {
                        selected = i;
                    }
                }
                spOrg.setSelection(selected);

                // Rewrites deptId from the chosen entry, so an id missing from the new list is
                // replaced by the first department's id.
                deptId = departmentList.get(selected).getId();

                // The progress dialog shown at the start of fetchDeptData stays up until this item
                // request finishes.
                fetchStuffData(deptId);
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchStuffData(String deptId) {
        if (inter == null) {
            return;
        }
        Call<StuffListResponseDto> call = inter.findAllStuffs(deptId);

        RetrofitUtil.doRequest(getContext(), call, new BaseNetCallback<StuffListResponseDto>() {
            @Override
            public void onSuccess(StuffListResponseDto dto) {
                // Items are also stored in reverse order: a response [x, y] is listed as y, then
                // x.
                if (dto != null && dto.getData() != null && dto.getData().size() > 0) {
                    departmentStuffList.clear();
                    for (int i = dto.getData().size() - 1; i >= 0; i--) {
                        departmentStuffList.add(dto.getData().get(i));
                    }
                    stuffAdapter.notifyDataSetChanged();

                    vEmpty.setVisibility(View.GONE);
                } else {
                    // A null or empty result still clears the list so items from the previously
                    // selected department are not shown.
                    departmentStuffList.clear();
                    stuffAdapter.notifyDataSetChanged();

                    vEmpty.setVisibility(View.VISIBLE);
                }

                // Closes the dialog opened by fetchDeptData; this also runs for spinner-triggered
                // requests, where this flow did not open it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Clearing on failure removes the previous department's items, so none of them can
                // be tapped.
                departmentStuffList.clear();
                stuffAdapter.notifyDataSetChanged();

                vEmpty.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
