/*
 * Adapts leader-approval items to rows inflated from adapter_leader_examine, with the position
 * used as the id. Each row shows five text fields of its item and two buttons. The buttons forward
 * the row position to a LeadershipApprovalListListener as onDetail or onAllowed. The host then
 * looks up the item itself.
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
import com.melvetor.nangongapp.dtos.response.leaderApproval.LeaderApprovalResponseItemDto;
import com.melvetor.nangongapp.inters.LeadershipApprovalListListener;

import java.util.List;

public class LeaderExamineAdapter extends BaseAdapter {
    private final Context mContext;
    List<LeaderApprovalResponseItemDto> mList;
    /**
     * May be null; button clicks are then ignored rather than failing.
     */
    private final LeadershipApprovalListListener mListener;

    public LeaderExamineAdapter(final List<LeaderApprovalResponseItemDto> list, final Context context,final LeadershipApprovalListListener listener){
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
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated once per new row with a null parent; later binds reuse the views through
            // the holder in the tag.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_leader_examine, null);

            holder = new ViewHolder();
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_itemName);
            holder.tvExamineMan = (TextView) convertView.findViewById(R.id.tv_examineman);
            holder.tvApplyPeople = (TextView) convertView.findViewById(R.id.tv_applypeople);
            holder.tvSignName = (TextView) convertView.findViewById(R.id.tv_signname);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.btnDetail = (Button) convertView.findViewById(R.id.btn_detail);
            holder.btnApprove = (Button) convertView.findViewById(R.id.btn_approve);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is read once and shared by all the setText calls below.
        final LeaderApprovalResponseItemDto item = mList.get(position);
        holder.tvItemName.setText(item.getItemName());
        holder.tvExamineMan.setText(item.getApprover());
        holder.tvApplyPeople.setText(item.getApplicant());
        holder.tvSignName.setText(item.getElectronicSignature());
        holder.tvCreateTime.setText(item.getCreateTime());
        // Both click listeners are set again on every bind, so a reused row reports its current
        // position, not the one it was created for.
        holder.btnDetail.setOnClickListener((v)->{
            if(this.mListener!=null){
                this.mListener.onDetail(position);
            }
        });
        holder.btnApprove.setOnClickListener((v)->{
            if(this.mListener!=null){
                this.mListener.onAllowed(position);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's text views and buttons so binding does no view lookups.
     */
    public class ViewHolder {
        TextView tvItemName;
        TextView tvExamineMan;
        TextView tvApplyPeople;
        TextView tvSignName;
        TextView tvCreateTime;
        Button btnDetail;
        Button btnApprove;
    }

}
