/*
 * Small view helpers. One ties a clear icon's visibility to an EditText's content. The other sets
 * a ListView's height to the total height of all its rows and dividers.
 */
package com.melvetor.nangongapp.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UIUtil {
    /**
     * 输入时出现清除按钮逻辑
     */
    public static void setClearWhenInputLogic(EditText editText, ImageView ivClear) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility changes only on text changes, so the icon keeps its layout state
                // until the first edit.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        ivClear.setOnClickListener(view -> {
            // Setting empty text fires afterTextChanged, which hides the icon.
            editText.setText("");
        });
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height, not one limited by the list width.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px, since
        // dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
