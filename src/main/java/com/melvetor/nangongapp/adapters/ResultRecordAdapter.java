/*
 * Adapts result-record items to rows inflated from adapter_result_record, with the position used
 * as the id. Each row shows the item's fields and a status label mapped from its code. A detail
 * button reports the row position to a LeadershipApprovalListListener through onDetail. Views are
 * reused through a ViewHolder stored in the view tag.
 */
package com.melvetor.nangongapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.leaderApproval.RecordListResponseItemDto;
import com.melvetor.nangongapp.inters.LeadershipApprovalListListener;

import java.util.List;

public class ResultRecordAdapter extends BaseAdapter {

    private final Context mContext;
    List<RecordListResponseItemDto> mList;
    /**
     * May be null; detail clicks then do nothing.
     */
    private final LeadershipApprovalListListener mListener;

    public ResultRecordAdapter(final List<RecordListResponseItemDto> list, final Context context,final LeadershipApprovalListListener listener){
        this.mContext =context;
        this.mListener=listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView=LayoutInflater.from(this.mContext).inflate(R.layout.adapter_result_record,null);
            holder=new ViewHolder();
            holder.tvResultName=(TextView) convertView.findViewById(R.id.tv_resultName);
            holder.tvBelongStuff=(TextView) convertView.findViewById(R.id.tv_belongStuff);
            holder.tvApplypeople=(TextView) convertView.findViewById(R.id.tv_applypeople);
            holder.tvPhone=(TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvOrganization=(TextView) convertView.findViewById(R.id.tv_organization);
            holder.tvStatus=(TextView) convertView.findViewById(R.id.tv_status);
            holder.tvLaunchTime=(TextView) convertView.findViewById(R.id.tv_launchTime);
            holder.tvResultTime=(TextView) convertView.findViewById(R.id.tv_resultTime);
            holder.btnDetail=(Button) convertView.findViewById(R.id.btn_detail);
            // This listener captures the position the row was first built for. The listener set
            // near the end of getView replaces it on every bind, so only that later one is ever
            // invoked.
            holder.btnDetail.setOnClickListener((v)->{
                if(this.mListener!=null){
                    this.mListener.onDetail(position);
                }
            });
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Fields are read from mList by position on each call, so the list must still hold this
        // position when the row is drawn.
        holder.tvBelongStuff.setText(this.mList.get(position).getItemName());
        holder.tvPhone.setText(this.mList.get(position).getTel());
        // The codes map as in the apply list, for example "4" gives 待用章审批. A code outside "0" to
        // "4", or null, leaves the text as it was, so a reused row can keep an older label.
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
        holder.tvResultName.setText(this.mList.get(position).getFeedbackName());
        holder.tvApplypeople.setText(this.mList.get(position).getApplicant());
        holder.tvOrganization.setText(this.mList.get(position).getDeptName());
        holder.tvResultTime.setText(this.mList.get(position).getFeedbackDate());

        // Set again on each bind so a recycled row reports the position it now shows.
        holder.btnDetail.setOnClickListener((v)->{
            if(this.mListener!=null){
                this.mListener.onDetail(position);
            }
        });
        return convertView;
    }
    /**
     * Caches the row's nine views; the button is also reached here to rebind its listener.
     */
    public class ViewHolder{
        TextView tvResultName;
        TextView tvBelongStuff;
        TextView tvApplypeople;
        TextView tvPhone;
        TextView tvOrganization;
        TextView tvStatus;
        TextView tvLaunchTime;
        TextView tvResultTime;
        Button btnDetail;
    }


}
