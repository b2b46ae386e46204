/*
 * Shows an editable row of working days where tapping a day toggles its selection. Each
 * WorkingDayModel supplies its label and an isSelect string flag. A tap flips that flag on the
 * shared model, then notifyDataSetChanged rebinds every row so setUpWorkingDay repaints
 * backgrounds and text colours. The selection state lives only in the models, so the caller reads
 * the chosen days back from the same list it passed in.
 */
package com.prilatec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.R;
import com.prilatec.activities.ProviderEditProfileActivity;
import com.prilatec.utils.mvvm.response.WorkingDayModel;

import java.util.ArrayList;

public class WorkingDayEditAdapter extends RecyclerView.Adapter<WorkingDayEditAdapter.AdapterViewHolder> {
    Context context;
    ArrayList<WorkingDayModel> workingList;

    /**
     * The constructor requires the edit-profile activity but stores it as a plain Context, which
     * is used only for resource lookups.
     */
    public WorkingDayEditAdapter(ProviderEditProfileActivity mContext, ArrayList<WorkingDayModel> workingDayModelList) {
        context = mContext;
        workingList = workingDayModelList;
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_working_day, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        // The day name, type and selection flag are read from the model at each bind, so the row
        // always reflects the model's current state.
        setUpWorkingDay(workingList.get(position).getDayName(), workingList.get(position).getDayType(),workingList.get(position).getIsSelect(), holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than exactly "true", including "false" or "TRUE", counts as
                // unselected and becomes "true"; a null flag throws here.
                if (workingList.get(position).getIsSelect().equals("true")){
                    workingList.get(position).setIsSelect("false");
                }else {
                    workingList.get(position).setIsSelect("true");
                }
            // Rebinding is what repaints the tapped row; without it the flag would change but the
            // colours would not.
            notifyDataSetChanged();
            }
        });
    }

    /**
     * A selected day gets the shape_week background with white text; any other flag value gets
     * days_bg_shape with dark_grey1 text.
     */
    public void setUpWorkingDay(String weekName, String workingType, String isSelected, AdapterViewHolder adapterViewHolder) {

        if (isSelected.equals("true")) {
            adapterViewHolder.tv_sunday.setBackground(context.getResources().getDrawable(R.drawable.shape_week));
            adapterViewHolder.tv_sunday.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            adapterViewHolder.tv_sunday.setBackground(context.getResources().getDrawable(R.drawable.days_bg_shape));
            adapterViewHolder.tv_sunday.setTextColor(context.getResources().getColor(R.color.dark_grey1));
        }

        // The label is taken as given from getDayName; unlike WorkingDayAdapter, no code-to-name
        // mapping is applied.
        adapterViewHolder.tv_sunday.setText(weekName);
    }

    @Override
    public int getItemCount() {
        return workingList.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sunday;

        public AdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_sunday = itemView.findViewById(R.id.tv_sunday);
        }
    }
}
