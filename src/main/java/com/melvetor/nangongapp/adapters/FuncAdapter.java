/*
 * Feeds the function grid: each cell shows an item's name and its icon resource from the given
 * list.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.listItem.PeopleFunc;

import java.util.List;

/**
 * 功能宫格适配器
 */
public class FuncAdapter extends NameAdapter<PeopleFunc> {

    public FuncAdapter(List<PeopleFunc> list, Context context) {
        super(list, context, R.layout.adapter_func);
    }

    @Override
    String name(PeopleFunc item) {
        return item.getName();
    }

    /**
     * NameAdapter inflates or reuses the cell and sets its name first; only the icon is set here,
     * so adapter_func must contain both tv_name and img_icon.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(mList.get(position).getIcon());
        return view;
    }
}
