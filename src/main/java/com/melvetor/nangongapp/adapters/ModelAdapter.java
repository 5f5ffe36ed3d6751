/*
 * Lists templates by name only, using NameAdapter with the adapter_model layout; the template text
 * is not shown in the row.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.apply.Model;

import java.util.List;

/**
 * 反馈证明模板列表适配器
 */
public class ModelAdapter extends NameAdapter<Model> {

    public ModelAdapter(List<Model> list, Context context) {
        super(list, context, R.layout.adapter_model);
    }

    @Override
    String name(Model item) {
        return item.getName();
    }
}
