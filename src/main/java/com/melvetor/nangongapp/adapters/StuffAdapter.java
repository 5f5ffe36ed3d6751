/*
 * Lists a department's items by name in adapter_stuff rows, relying on NameAdapter for counting,
 * lookup and row recycling.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.apply.DepartmentStuff;

import java.util.List;

/**
 * 部门事项列表适配器
 */
public class StuffAdapter extends NameAdapter<DepartmentStuff> {

    public StuffAdapter(List<DepartmentStuff> list, Context context) {
        super(list, context, R.layout.adapter_stuff);
    }

    @Override
    String name(DepartmentStuff item) {
        return item.getName();
    }
}
