/*
 * Shows the images picked for a new profile, loads each one with Glide, and lets the cross icon on
 * a row remove that image. The adapter keeps the caller's list by reference rather than copying
 * it. A removal through the cross therefore changes the caller's own list, and the whole list is
 * then rebound.
 */
package com.prilatec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilatec.R;
import com.prilatec.utils.mvvm.response.ImageModelForAddProfile;

import java.util.ArrayList;

public class PhotoAdapterForAddProfile extends RecyclerView.Adapter<PhotoAdapterForAddProfile.AdapterViewHolder> {
    Context context;
    ArrayList<ImageModelForAddProfile> listPhoto;

    public PhotoAdapterForAddProfile(Context context, ArrayList<ImageModelForAddProfile> listPhoto) {
        this.context = context;
        this.listPhoto = listPhoto;
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_add_profile, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {

        // The image value goes to Glide unchanged; unlike the provider adapters, no base URL is
        // prepended.
        Glide.with(context).load(listPhoto.get(position).getImage()).into(holder.iv_photo);
        holder.iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when the row was bound; notifyDataSetChanged rebinds
                // every row, so each cross listener is rebuilt with the position that row now has.
                listPhoto.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listPhoto.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo, iv_cross;

        public AdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in row_photo_add_profile; the bind step uses both views
            // directly.
            iv_photo = itemView.findViewById(R.id.iv_photo);
            iv_cross = itemView.findViewById(R.id.iv_cross);
        }
    }
}
