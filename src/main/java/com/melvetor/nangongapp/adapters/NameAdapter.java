/*
 * Base for list adapters whose rows show one name: a subclass supplies a row layout and a name
 * function, and this class handles counts, item lookup and row recycling. Each row gets the item's
 * name in the layout's tv_name view.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetor.nangongapp.R;

import java.util.List;

/**
 * 每行显示一个名称（tv_name）的列表适配器
 */
abstract class NameAdapter<T> extends BaseAdapter {
    /**
     * Package-visible so subclasses such as FuncAdapter can read further fields of the item at a
     * position.
     */
    final List<T> mList;
    private final Context mContext;
    private final int mLayout;

    NameAdapter(List<T> list, Context context, int layout) {
        this.mList = list;
        this.mContext = context;
        this.mLayout = layout;
    }

    abstract String name(T item);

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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row keeps whatever a subclass
        // set before, so subclasses must overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name(mList.get(position)));
        return convertView;
    }
}
