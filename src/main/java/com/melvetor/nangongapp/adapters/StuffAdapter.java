package com.melvetor.nangongapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.apply.DepartmentStuff;

import java.util.List;

/**
 * 部门事项列表适配器
 */
public class StuffAdapter extends BaseAdapter {
    private final List<DepartmentStuff> mList;
    private final Context mContext;

    public StuffAdapter(List<DepartmentStuff> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_stuff, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getName());
        return convertView;
    }
}
