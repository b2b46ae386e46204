/*
 * Lists a provider's portfolio images on the edit-profile screen. Tapping a row opens a full-size
 * preview dialog, and the delete icon opens a confirmation dialog. Each Portfolio carries an
 * isAdded string flag that decides how its image value is used. When it is "true" the value is
 * loaded as given; otherwise it is treated as a file name and appended to a fixed uploads URL. Row
 * binding and the preview both apply this rule. On a confirmed delete, "true" entries are removed
 * from the shared list here, while other entries are handed to the owning activity's
 * deleteImageApi.
 */
package com.prilatec.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilatec.R;
import com.prilatec.activities.ProviderEditProfileActivity;
import com.prilatec.utils.mvvm.response.ProfileResponse;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

public class PhotoAdapterForProviderEditProfile extends RecyclerView.Adapter<PhotoAdapterForProviderEditProfile.AdapterViewHolder> {
    Context context;
    ArrayList<ProfileResponse.Portfolio> portfolios;
    ProviderEditProfileActivity providerEditProfileActivity;

    /**
     * The activity reference is used only to call deleteImageApi for images that are not flagged
     * as added.
     */
    public PhotoAdapterForProviderEditProfile(Context mContext, ArrayList<ProfileResponse.Portfolio> portfolios, ProviderEditProfileActivity providerEditProfileActivity) {
        context = mContext;
        this.portfolios = portfolios;
        this.providerEditProfileActivity = providerEditProfileActivity;

    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_provider_edit_profile, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        // getIsAdded must not be null, because equals is called on it. Only the exact string
        // "true" takes this branch, so "True" or "1" is treated as a server file name.
        if (portfolios.get(position).getIsAdded().equals("true")) {
            Glide.with(context).load(portfolios.get(position).getImages())
                    .placeholder(R.drawable.ic_image_placeholder)
                    .error(R.drawable.ic_image_placeholder)
                    .into(holder.iv_main);
        } else {
            // For example, an image value of "a.jpg" loads the uploads prefix followed by "a.jpg";
            // the placeholder shows while loading and stays if the load fails.
            Glide.with(context).load("http://203.0.113.10:4777/images/uploads/" + portfolios.get(position).getImages())
                    .placeholder(R.drawable.ic_image_placeholder)
                    .error(R.drawable.ic_image_placeholder)
                    .into(holder.iv_main);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw value and flag are passed rather than a finished URL, so fullImageView
                // applies the same prefix rule as this row.
                fullImageView(portfolios.get(position).getImages(), portfolios.get(position).getIsAdded(), context);
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAlert(position, portfolios.get(position).getId(), portfolios.get(position).getIsAdded());
            }
        });
    }

    /**
     * Builds an untitled, transparent, full-width confirmation dialog. The back button cancels it,
     * but a touch outside does not, so the user must answer or press back. The position and id are
     * the ones captured when the row was bound.
     */
    private void deleteAlert(int position, String id, String isAdded) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_image_popup);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // These ids come from the com.app.workforce7 R class, not com.prilatec.R. They must
        // exist in delete_image_popup, or findViewById returns null and setOnClickListener throws.
        Button button = dialog.findViewById(com.app.workforce7.R.id.btn_accept_yes);
        Button bt_cancel = dialog.findViewById(com.app.workforce7.R.id.btn_accept_no);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, and only then does the code branch on the flag.
                if (isAdded.equals("true")) {
                    // This is an in-memory removal only; nothing is sent to the server in this
                    // branch.
                    portfolios.remove(position);
                    notifyDataSetChanged();
                } else {
                    // The adapter neither removes the row nor notifies here, so the list changes
                    // only if the activity updates it after the call.
                    providerEditProfileActivity.deleteImageApi(position, id);
                }
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This method is static and needs only a context, so it can be called without an adapter. It
     * shows the image twice: sharp in image_item and blurred in image_item_blur. Unlike
     * deleteAlert, a touch outside the dialog closes it.
     */
    public static void fullImageView(String urlImage, String isAdded, Context context) {
        final Dialog fullImageView = new Dialog(context, R.style.Theme_Dialog);
        fullImageView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fullImageView.setContentView(R.layout.full_image_view_dailog);
        fullImageView.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fullImageView.setCancelable(true);
        fullImageView.setCanceledOnTouchOutside(true);
        fullImageView.getWindow().setGravity(Gravity.CENTER);
        fullImageView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView iv_cross = fullImageView.findViewById(R.id.iv_cross);
        ImageView image_item = fullImageView.findViewById(R.id.image_item);
        ImageView image_item_blur = fullImageView.findViewById(R.id.image_item_blur);

        if (isAdded.equals("true")) {
            Glide.with(context)
                    .load(urlImage)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .error(R.drawable.ic_image_placeholder)
                    .into(image_item);

            // BlurTransformation(7, 5) uses a blur radius of 7 and scales the bitmap down by a
            // factor of 5 before blurring.
            Glide.with(context)
                    .load(urlImage)
                    .apply(bitmapTransform(new BlurTransformation(7, 5)))
                    .into(image_item_blur);
        } else {

            // This uses the same uploads prefix as onBindViewHolder, so a change to the URL must
            // be made in all of these places together.
            Glide.with(context)
                    .load("http://203.0.113.10:4777/images/uploads/" + urlImage)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .error(R.drawable.ic_image_placeholder)
                    .into(image_item);

            Glide.with(context)
                    .load("http://203.0.113.10:4777/images/uploads/" + urlImage)
                    .apply(bitmapTransform(new BlurTransformation(7, 5)))
                    .into(image_item_blur);
        }
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullImageView.dismiss();
            }
        });
        fullImageView.show();
    }

    @Override
    public int getItemCount() {
        return portfolios.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_main, iv_delete;

        public AdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            // row_provider_edit_profile must define both ids, because the bind step sets a
            // listener on iv_delete and loads into iv_main.
            iv_main = itemView.findViewById(R.id.iv_main);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
