/*
 * Shows talent photos grouped by creation date in an expandable list: each group row shows one
 * model's date, and its single child row holds a grid of that model's thumbnails. Grid cells load
 * thumbnails through one shared Glide RequestManager. Tapping a cell either opens the image detail
 * viewer or, in select mode, toggles the photo's checked state and records its ids. Callers feed
 * rows with addData or refreshData, switch modes with setSelectModel, and read the selection
 * through getSelectedId and getSelectedFilIds.
 */
package com.app.huiyicheng.taohong.ui.adpater;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.ShowTalentImageModel;
import com.app.huiyicheng.taohong.model.ShowTelentModel;
import com.app.huiyicheng.taohong.ui.activity.ShowTalentActivity;
import com.app.huiyicheng.taohong.ui.activity.SpaceImageDetailActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.DensityUtil;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ShowTalentAdpter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's own list, so addData and refreshData change that list in place rather
     * than a copy.
     */
    List<ShowTalentImageModel> showTalentImageModels;
    private ShowTalentActivity context;
    private LayoutInflater inflater;
    private   RequestManager requestManager;

    public ShowTalentAdpter(ShowTalentActivity context, List<ShowTalentImageModel> showTalentImageModels) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showTalentImageModels = showTalentImageModels;
        // A single RequestManager bound to the activity is reused by every grid cell, so image
        // loads follow the activity's lifecycle.
        requestManager= Glide.with(context);
    }

    public List<String> getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(List<String> selectedId) {
        this.selectedId = selectedId;
    }

    public List<String> getSelectedFilIds() {
        return selectedFilIds;
    }

    public void setSelectedFilIds(List<String> selectedFilIds) {
        this.selectedFilIds = selectedFilIds;
    }

    /**
     * These are parallel lists: model ids in selectedId and file ids in selectedFilIds, added and
     * removed together on each tap in select mode; the setters replace them outright.
     */
    private List<String> selectedId = new ArrayList<>();
    private List<String> selectedFilIds = new ArrayList<>();

    /**
     * Appends a page of rows and redraws; a null page is ignored with no redraw.
     */
    public void addData(List<ShowTalentImageModel> list) {

        if (list != null) {

            showTalentImageModels.addAll(list);

            notifyDataSetChanged();
        }
    }

    /**
     * While true, cells show checkmarks for checked photos and taps toggle selection instead of
     * opening the viewer.
     */
    private boolean isToSelect;

    public void setSelectModel(boolean isToSelect) {
        this.isToSelect = isToSelect;
        // The redraw makes every visible cell re-evaluate its checkbox visibility for the new
        // mode.
        notifyDataSetChanged();
    }


    /**
     * Always leaves select mode and forgets the selection. A null list keeps the old rows.
     */
    public void refreshData(List<ShowTalentImageModel> list) {
        isToSelect = false;
        selectedId.clear();
        selectedFilIds.clear();
        if (list != null) {
            showTalentImageModels.clear();
            showTalentImageModels.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return showTalentImageModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, its photo grid, as long as any group exists.
        return showTalentImageModels.size() == 0 ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are inflated only on first use; recycled views reuse the holder kept in their tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_show_talent_time, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        holder = (GroupViewHolder) convertView.getTag();
        String time = showTalentImageModels.get(groupPosition).getCreate_date();
        holder.tv_time.setText(TextUtils.isEmpty(time) ? "" : time);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_show_telent_image, null);
            holder.grid_view = (GridView) convertView.findViewById(R.id.grid_view);
            convertView.setTag(holder);
        }
        holder = (ChildViewHolder) convertView.getTag();
        // A fresh GridAdapter is built on every bind from this group's photo list.
        GridAdapter adapter = new GridAdapter(context, showTalentImageModels.get(groupPosition).getUrl());
        holder.grid_view.setAdapter(adapter);

        // The grid sits inside a list row, so its height is set by hand: the first cell of each
        // row of three is measured and the heights are summed. For example, 7 photos measure cells
        // 0, 3 and 6, giving three rows; 0 photos give height 0.
        int col = 3;
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i += col) {
            View listItem = adapter.getView(i, null, holder.grid_view);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = holder.grid_view.getLayoutParams();
        params.height = totalHeight;
        holder.grid_view.setLayoutParams(params);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void transition(View view, String url) {
        // Shared-element transitions need API 21, so older devices get a toast and no navigation.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(context, "21+ only, keep out", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, SpaceImageDetailActivity.class);
        intent.putExtra("image_low", url);
        // Animates the tapped view into SpaceImageDetailActivity under the transition name from
        // R.string.transition_test, passing the thumbnail URL as "image_low".
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context,
                view,
                context.getString(R.string.transition_test));
        context.startActivity(intent, options.toBundle());
    }


    /**
     * Adapter for one group's photo grid; it reads and writes the outer adapter's selection lists
     * and select-mode flag.
     */
    class GridAdapter extends BaseAdapter {
        public List<ShowTelentModel> urls;
        public ShowTalentActivity context;

        public GridAdapter(ShowTalentActivity context, List<ShowTelentModel> urls) {

            this.urls = urls;
            this.context = context;
            // images and low_images hold the full-size and thumbnail URLs index-aligned with urls,
            // so the viewer can page through the group starting from the tapped position.
            if (urls != null) {
                images = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    images.add(urls.get(i).getTalent_url());
                }

                low_images = new ArrayList<>();
                for (int j = 0; j < urls.size(); j++) {
                    low_images.add(urls.get(j).getThumbnail_img_url());
                }
            }
        }
        private ArrayList<String> images;
        private ArrayList<String> low_images;

        @Override
        public int getCount() {

            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ShowTelentModel showTelentModel = urls.get(position);
            ImageHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.show_talent_item_image, null);
                holder = new ImageHolder();
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            }
            holder = (ImageHolder) convertView.getTag();
            final String url_low = showTelentModel.getThumbnail_img_url();
            final String url_high = showTelentModel.getTalent_url();
            // The checked state lives on the model, so it survives view recycling and rebinding of
            // the grid.
            boolean oldCheck = showTelentModel.isChecked();

            // A checkmark shows only in select mode, and only for checked models.
            if (isToSelect) {
                holder.checkbox.setVisibility(oldCheck ? View.VISIBLE : View.GONE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            // A photo with no thumbnail URL gets no image load and no click handler.
            if (url_low != null) {
                ImageLoaderUtil.setImage(requestManager, holder.iv_image, url_low);
                final ImageHolder finalHolder = holder;
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isToSelect) {
                            // Selecting a photo marks the model, adds its id and file id, and
                            // updates the activity's count label from selectedFilIds.
                            if (!showTelentModel.isChecked()) {
                                showTelentModel.setChecked(true);
                                finalHolder.checkbox.setVisibility(View.VISIBLE);

                                selectedId.add(showTelentModel.getId());
                                // The file id is the high-res URL's last path segment.
                                String fileid = url_high.substring(url_high.lastIndexOf('/') + 1);
                                // For example, a URL ending in "/photos/abc.jpg" gives "abc.jpg";
                                // a URL with no slash gives the whole string, because lastIndexOf
                                // returns -1.
                                selectedFilIds.add(fileid);
                                context.tv_select_count.setText("已选择" + selectedFilIds.size() + "照片");

                            } else if (showTelentModel.isChecked()) {
                                showTelentModel.setChecked(false);
                                finalHolder.checkbox.setVisibility(View.GONE);
                                // Deselecting removes the first matching entry from each list; the
                                // file id is derived the same way as on selection, so it matches
                                // the one added.
                                if (selectedId.contains(showTelentModel.getId())) {
                                    selectedId.remove(showTelentModel.getId());
                                }
                                String fileid = url_high.substring(url_high.lastIndexOf('/') + 1);

                                if (selectedFilIds.contains(fileid)) {

                                    selectedFilIds.remove(fileid);
                                }
                                context.tv_select_count.setText("已选择" + selectedFilIds.size() + "照片");

                            }

                        } else {
                            // Outside select mode, this opens the image viewer with both URL lists
                            // and the tapped position, passing 5 dp converted to pixels.
                            ActivityUtils.toImageDetailActivity(context, url_low, url_high, images, low_images, position, DensityUtil.dp2px(context, 5f), finalHolder.iv_image);

                        }


                    }
                });
            }
            return convertView;
        }

        class ImageHolder {
            private ImageView iv_image;
            private ImageView checkbox;
        }
    }


    class GroupViewHolder {
        public TextView tv_time;
    }

    class ChildViewHolder {
        public GridView grid_view;
    }
}
