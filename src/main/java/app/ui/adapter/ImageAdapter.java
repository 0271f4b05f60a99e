/*
 * RecyclerView adapter for a grid of selected images, in which an item can be an add tile. Each
 * bind picks an image source: the add-image drawable for an add item, the raw path when the
 * content-URI flag is off or the path is cached, and otherwise the path resolved by
 * ImageUrlHelper. Glide loads the source with CenterCrop, and the result is shown as a rounded
 * drawable. ImageViewHolder keeps the bound position and add mode, which its click handlers read
 * to send taps to ItemActionListener.
 */
package app.ui.adapter;

import app.picker.helper.FeatureFlags;
import app.picker.helper.ImageCacheHelper;
import app.picker.helper.ImageUrlHelper;
import app.ui.callback.ItemActionListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.android.heatfootball.beans.SelectImageBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.yumimobi.heatfootball.hw.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    public LayoutInflater inflater;
    /**
     * Null until setImages is called; in that state getItemCount reports 0, so no bind runs before
     * a list is set.
     */
    public ArrayList<SelectImageBean> images;

    public Context context;
    public ItemActionListener listener;

    /**
     * Read once when the adapter is created; later changes to the flag do not affect an adapter
     * that already exists.
     */
    public boolean useContentUri = FeatureFlags.isEnabled();

    public ImageAdapter(Context context, ItemActionListener listener) {
        this.context  = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.football_adapter_image, parent, false);
        return new ImageViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String source     = images.get(position).getImagePath();
        boolean isAddItem = images.get(position).isAdd();
        // Add mode and position are set before loading, so a recycled holder's click handlers and
        // delete button match this item and not the one it showed last.
        holder.setAddMode(isAddItem);
        holder.setPosition(position);

        if (!isAddItem) {
            boolean isCached = ImageCacheHelper.isCached(context, source);

            // Only non-cached paths are resolved through ImageUrlHelper, and only when the flag is set
            if (!useContentUri || isCached) {
                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                Glide.with(context)
                        .asBitmap()
                        .load(source)
                        .apply(options)
                        .into(new BitmapImageViewTarget(holder.imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The superclass shows the plain bitmap first. It is then replaced
                                // by a rounded drawable with a 20-pixel corner radius, built from
                                // the same bitmap.
                                super.setResource(resource);
                                RoundedBitmapDrawable drawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                drawable.setCornerRadius(20f);
                                holder.imageView.setImageDrawable(drawable);
                            }
                        });
            } else {
                RequestOptions options = new RequestOptions()
                        .transform(new CenterCrop());
                Glide.with(context)
                        .asBitmap()
                        .load(ImageUrlHelper.resolve(context, source))
                        .apply(options)
                        .into(new BitmapImageViewTarget(holder.imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable drawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                drawable.setCornerRadius(20f);
                                holder.imageView.setImageDrawable(drawable);
                            }
                        });
            }
        } else {
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop());
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.heat_football_feedback_add_image)
                    .apply(options)
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable drawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            drawable.setCornerRadius(20f);
                            holder.imageView.setImageDrawable(drawable);
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public void setImages(ArrayList<SelectImageBean> images) {
        this.images = images;
        // Replaces the list reference and rebinds every row. Later edits to the caller's list show
        // only after another notify.
        notifyDataSetChanged();
    }

    /* ============================ ViewHolder ============================ */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView       imageView;
        public ImageButton     deleteButton;
        /**
         * The adapter position captured at the last bind, which the delete button's click reports.
         */
        public int     position;
        public boolean isAddMode;

        public ItemActionListener listener;

        public ImageViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            this.listener  = listener;
            imageView      = itemView.findViewById(R.id.iv_image);
            deleteButton   = itemView.findViewById(R.id.delete_image);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the image acts only on the add tile; on a photo it does nothing.
                    if (isAddMode && listener != null) {
                        listener.onAddClick();
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button is hidden on the add tile, and this check also ignores it
                    // there. On a photo, the tap reports the bound position through onImageClick.
                    if (!isAddMode && listener != null){
                        listener.onImageClick(position);
                    }
                }
            });
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setAddMode(boolean addMode) {
            this.isAddMode = addMode;
            // Visibility is set in both directions because holders are recycled between add tiles
            // and photos.
            if (addMode) deleteButton.setVisibility(View.GONE);
            else         deleteButton.setVisibility(View.VISIBLE);
        }
    }
}
