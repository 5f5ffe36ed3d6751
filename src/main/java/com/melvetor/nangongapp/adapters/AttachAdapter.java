/*
 * Lists attachments by name only, using NameAdapter's row recycling with the adapter_attach
 * layout, which must contain a tv_name view.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.applylist.Attach;

import java.util.List;

/**
 * 申办附件列表适配器
 */
public class AttachAdapter extends NameAdapter<Attach> {

    public AttachAdapter(List<Attach> list, Context context) {
        super(list, context, R.layout.adapter_attach);
    }

    @Override
    String name(Attach item) {
        return item.getName();
    }
}
