/*
 * Shows a fixed list of twelve titled icons in a four-column grid. The constructor stores the
 * context, resources and package name. setupViews then builds the layout manager, inflater and
 * data before setting the adapter, which reads the inflater and lists when it runs. Each item's
 * drawable is looked up by name at bind time, and items with no matching drawable get an empty
 * image. The view reports its own touch events as unhandled.
 */
package com.ralsadex.tw.client.views.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperIconShowView extends RecyclerView

{


    private Context context;

    private GridLayoutManager layoutManager;
    private LayoutInflater inflater;

    private Resources resources;

    private String packageName;

    /**
     * The order of iconNames sets the grid order and titles. iconResNames maps each title to the
     * drawable resource name looked up for it.
     */
    private List<String> iconNames;
    private Map<String, String> iconResNames;

    public WallpaperIconShowView(Context context)
    {
        this(context, null);
    }

    public WallpaperIconShowView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initInflater()
    {
        inflater = LayoutInflater.from(context);
    }

    private void initLayoutManager()
    {
        // Four columns, so the twelve items fill three rows.
        layoutManager = new GridLayoutManager(context, 4);
    }

    private void initIconData() {
        iconNames = new ArrayList<>();
        iconResNames = new HashMap<>();

        iconNames.add("app");
        iconNames.add("Game");
        iconNames.add("Onetouch Cloud");
        iconNames.add("Security");
        iconNames.add("Space Cleaner");
        iconNames.add("Color Catcher");
        iconNames.add("Colorkey");
        iconNames.add("Funday");
        iconNames.add("Air Share");
        iconNames.add("Phone Guard");
        iconNames.add("Updates");
        iconNames.add("Alcatel Support");

        iconResNames.put("app","tw_ic_wallpaper_app");
        iconResNames.put("Game", "tw_ic_wallpaper_game");
        iconResNames.put("Onetouch Cloud", "tw_ic_wallpaper_onetouch_cloud");
        iconResNames.put("Security", "tw_ic_wallpaper_security");
        iconResNames.put("Space Cleaner","tw_ic_wallpaper_space_cleaner");
        iconResNames.put("Color Catcher","tw_ic_wallpaper_color_catcher");
        iconResNames.put("Colorkey","tw_ic_wallpaper_colorkey");
        iconResNames.put("Funday", "tw_ic_wallpaper_funday");
        iconResNames.put("Air Share","tw_ic_wallpaper_air_share");
        iconResNames.put("Phone Guard","tw_ic_wallpaper_phone_guard");
        iconResNames.put("Updates","tw_ic_wallpaper_updates");
        iconResNames.put("Alcatel Support", "tw_ic_wallpaper_support");

    }

    public WallpaperIconShowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        resources = context.getResources();
        // Kept for getIdentifier, which needs the package to find drawables by name.
        packageName = context.getPackageName();

        setupViews();
    }

    private void setupViews()
    {
        initLayoutManager();
        initInflater();
        initIconData();
        setLayoutManager(layoutManager);
        // Set last, after the lists and inflater exist, since the adapter uses them.
        setAdapter(new IconAdapter());
    }

    private int getIconResId(String resIconName)
    {
        // Returns 0 when no drawable of that name exists in the package.
        return resources.getIdentifier(resIconName, "drawable", packageName);
    }

    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createIconViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindIconViewHolder((IconViewHolder) holder, position);
        }

        @Override
        public int getItemCount()
        {
            // The count comes from iconNames alone, so every title needs an entry in iconResNames;
            // a missing one makes the map return null for the lookup.
            return iconNames.size();
        }

        public IconViewHolder createIconViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches item views itself.
            View view = inflater.inflate(R.layout.tw_ly_item, parent, false);
            IconViewHolder holder = new IconViewHolder(view);
            holder.iconView = (ImageView) view.findViewById(R.id.icon_view);
            holder.titleView = (TextView) view.findViewById(R.id.title_view);
            view.setTag(holder);
            return holder;
        }

        public void bindIconViewHolder(IconViewHolder holder, int position)
        {
            // The resource id is resolved twice, once to test it and once to load it.
            if (getIconResId(iconResNames.get(iconNames.get(position))) != 0) {
                holder.iconView.setImageDrawable(Utils.getDrawable(resources, getIconResId(iconResNames.get(iconNames.get(position)))));
            }else {
                // Clears the image so a recycled holder does not keep the previous item's icon.
                holder.iconView.setImageBitmap(null);
            }

            holder.titleView.setText(iconNames.get(position));
        }
    }

    private class IconViewHolder extends RecyclerView.ViewHolder
    {

        public IconViewHolder(View itemView)
        {
            super(itemView);
        }

        public ImageView iconView;
        public TextView titleView;
    }

    /**
     * Returning false leaves every touch unhandled here, so the grid does not scroll by itself and
     * the parent receives the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        return false;
    }
}
