/*
 * Adapts a list of apply-list items to rows inflated from adapter_apply_list, with one row per
 * entry and the position used as the id. Rows are reused through a ViewHolder kept in the view
 * tag. Each getView call rewrites every text field, turns the status code into a label and fills a
 * nested attachment ListView. It then sizes that list to its children after the new adapter is
 * set. Tapping an attachment joins the server base, a fixed service path and the attachment's url,
 * and opens the result with an ACTION_VIEW intent.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.applylist.ApplyListResponseItemDto;
import com.melvetor.nangongapp.dtos.response.applylist.Attach;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list is kept as given, not copied; getCount and getItem read it directly, so it
     * must be non-null.
     */
    List<ApplyListResponseItemDto> mList;

    public ApplyListAdapter(final List<ApplyListResponseItemDto> list, final Context context){
        this.mContext =context;
        this.mList=list;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so an id names a different item once the list is reordered
        // or shrunk.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            // The row is inflated with a null parent and is not attached; the holder built next is
            // stored in the tag so reused rows skip the findViewById lookups.
            convertView=LayoutInflater.from(this.mContext).inflate(R.layout.adapter_apply_list,null);
            holder=new ViewHolder();
            holder.tvBelongStuff=(TextView) convertView.findViewById(R.id.tv_belongStuff);
            holder.tvApplypeople=(TextView) convertView.findViewById(R.id.tv_applypeople);
            holder.tvPhone=(TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvCreateByName=(TextView) convertView.findViewById(R.id.tv_createByName);
            holder.tvStatus=(TextView) convertView.findViewById(R.id.tv_status);
            holder.tvLaunchTime=(TextView) convertView.findViewById(R.id.tv_launchTime);
            holder.tvResultTime=(TextView) convertView.findViewById(R.id.tv_resultTime);
            holder.lstAttachs=(ListView) convertView.findViewById(R.id.lst_attachs);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.tvBelongStuff.setText(this.mList.get(position).getItemName());
        holder.tvPhone.setText(this.mList.get(position).getTel());
        // Status "0" to "4" each map to one label, for example "2" gives 已退回; any other code, or
        // null, sets no text, so a reused row keeps the label it showed before.
        if("0".equals(this.mList.get(position).getStatus())){
            holder.tvStatus.setText("待反馈");
        }else if("1".equals(this.mList.get(position).getStatus())){
            holder.tvStatus.setText("已反馈");
        }else if("2".equals(this.mList.get(position).getStatus())){
            holder.tvStatus.setText("已退回");
        }else if("3".equals(this.mList.get(position).getStatus())){
            holder.tvStatus.setText("已终止");
        }else if("4".equals(this.mList.get(position).getStatus())){
            holder.tvStatus.setText("待用章审批");
        }

        holder.tvLaunchTime.setText(this.mList.get(position).getCreateTime());
        holder.tvApplypeople.setText(this.mList.get(position).getApplicant());
        holder.tvCreateByName.setText(this.mList.get(position).getCreateByName());
        holder.tvResultTime.setText(this.mList.get(position).getFeedbackDate());

        // The items are copied into a new list before being handed to AttachAdapter; a reused row
        // without attachments drops the previous row's list and its height.
        if(this.mList.get(position).getAttachments()!=null && this.mList.get(position).getAttachments().size()>0){
            List<Attach> attachs = new ArrayList<>();
            attachs.addAll(this.mList.get(position).getAttachments());
            holder.lstAttachs.setAdapter(new AttachAdapter(attachs,this.mContext));
        }else{
            holder.lstAttachs.setAdapter(null);
            holder.lstAttachs.getLayoutParams().height = 0;
        }

        // The listener is replaced on every bind and captures this call's position. It reads the
        // attachment from mList at click time rather than from the copied list; the copy keeps the
        // same order, so attachPosition indexes both alike.
        holder.lstAttachs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> attachParent, final View view, final int attachPosition, final long id) {
                // For an attachment url of "/a.pdf" the Uri is SERVER_10 followed by
                // "/nangong/service/file/a.pdf"; the url is appended with no separator added.
                final Uri uri=Uri.parse(RetrofitUtil.SERVER_10 + "/nangong/service/file"+mList.get(position).getAttachments().get(attachPosition).getUrl());
                final Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });
        // Runs after setAdapter so the height is measured from the rows of the adapter just set.
        UIUtil.setListViewHeightBasedOnChildren(holder.lstAttachs);
        return convertView;
    }
    /**
     * Inner holder for one row's views, created once per inflated row and fetched back from the
     * tag.
     */
    public class ViewHolder{
        TextView tvBelongStuff;
        TextView tvApplypeople;
        TextView tvPhone;
        TextView tvCreateByName;
        TextView tvStatus;
        TextView tvLaunchTime;
        TextView tvResultTime;
        ListView lstAttachs;
    }
}
