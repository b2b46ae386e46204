/*
 * Shows working days as short labels, one per row, from a list of day-code strings. Each code is
 * translated to its label in setUpWorkingDay at bind time. The caller's list is held by reference
 * and never modified.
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

import java.util.List;

public class WorkingDayAdapter extends RecyclerView.Adapter<WorkingDayAdapter.AdapterViewHolder> {
    Context context;
    List<String> workingList;

    public WorkingDayAdapter(Context mContext, List<String> listId) {
        context = mContext;
        workingList = listId;
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_working_day, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        setUpWorkingDay(workingList.get(position), holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Maps a day code to a label, counting Sunday as "1" up to Saturday as "7", so "2" gives
     * "MON". "0", and any code with no case (such as "8" or ""), leaves name empty, so the row
     * shows a blank label. A null code throws NullPointerException, because Java's switch on a
     * string dereferences it.
     */
    public void setUpWorkingDay(String workingType, AdapterViewHolder adapterViewHolder) {
        String name = "";
        switch (workingType) {
            case "0": {
                name = "";
                break;
            }
            case "1": {
                name = "SUN";
                break;
            }
            case "2": {
                name = "MON";
                break;
            }
            case "3": {
                name = "TUS";
                break;
            }
            case "4": {
                name = "WED";
                break;
            }
            case "5": {
                name = "THU";
                break;
            }
            case "6": {
                name = "FRI";
                break;
            }
            case "7": {
                name = "SAT";
                break;
            }
        }
        // Every row writes its label into the same tv_sunday view, whatever the day.
        adapterViewHolder.tv_sunday.setText(name);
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
