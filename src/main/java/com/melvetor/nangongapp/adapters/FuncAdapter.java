package com.melvetor.nangongapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.listItem.PeopleFunc;

import java.util.List;

/**
 * 功能宫格适配器
 */
public class FuncAdapter extends BaseAdapter {
    private final List<PeopleFunc> mList;
    private final Context mContext;

    public FuncAdapter(List<PeopleFunc> list, Context context) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_func, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getName());
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(mList.get(position).getIcon());
        return convertView;
    }
}
