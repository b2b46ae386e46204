/*
 * Shows a provider's portfolio images on the profile screen, read-only. Each row appends the image
 * value to a fixed uploads URL and loads it into iv_main, with a placeholder while loading and on
 * failure. There is no isAdded check here, unlike the edit adapter, so every entry is taken to be
 * a server file name. The portfolio list is held by reference and never changed.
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
import com.prilatec.utils.mvvm.response.ProfileResponse;

import java.util.ArrayList;

public class PhotoAdapterForProviderProfile extends RecyclerView.Adapter<PhotoAdapterForProviderProfile.AdapterViewHolder> {
    Context context;
    ArrayList<ProfileResponse.Portfolio> portfolios;


    public PhotoAdapterForProviderProfile(Context mContext, ArrayList<ProfileResponse.Portfolio> portfolios) {
        context = mContext;
        this.portfolios = portfolios;

    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // row_photo_provider_profile must contain iv_main, because the bind step loads into it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_provider_profile, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        // The value is concatenated as it is; a null image value turns into the text "null" in the
        // URL, and Glide then shows the error placeholder if that load fails.
        Glide.with(context).load( "http://203.0.113.10:4777/images/uploads/"+portfolios.get(position).getImages())
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_main);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return portfolios.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_main, iv_not_main;

        public AdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_main = itemView.findViewById(R.id.iv_main);
            iv_not_main = itemView.findViewById(R.id.iv_not_main);
        }
    }
}
