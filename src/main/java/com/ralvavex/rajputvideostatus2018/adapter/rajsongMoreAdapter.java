/*
 * Fills a grid or list with one cell per rajsongappdatapojo, showing its icon loaded by Picasso
 * and fitted to the image view, with the item's name below it.
 */
package com.ralvavex.rajputvideostatus2018.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongappdatapojo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class rajsongMoreAdapter extends BaseAdapter
{
    rajsongappdatapojo pojo;
    ArrayList<rajsongappdatapojo> listdata;
    Context context;
    public rajsongMoreAdapter(Context context, ArrayList<rajsongappdatapojo> listdata)
    {
        this.listdata = listdata;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return listdata.size();
    }

    @Override
    public Object getItem(int i)
    {
        return listdata.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        // A new holder is built on every call but thrown away when a recycled view supplies its
        // own from the tag.
        rajsongViewHolder holder = new rajsongViewHolder();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.rajvdgalleryitem, null);
            holder.imageview = view.findViewById(R.id.thumbImage);
            holder.tv = view.findViewById(R.id.name);
            // The 35 dp text height is set only when a cell is inflated; recycled cells keep it.
            holder.tv.setHeight(dpToPx(this.context, 35));
            view.setTag(holder);
        } else {
            holder = (rajsongViewHolder) view.getTag();
        }
        // The field is overwritten on each call, so between calls it holds the most recently bound
        // item.
        this.pojo = this.listdata.get(position);
        Picasso.with(this.context).load(this.pojo.getIcon()).fit().into(holder.imageview);
        holder.tv.setText(this.pojo.getName());
        return view;
    }
    /**
     * Uses the system display density rather than the passed context, and truncates: 35 at density
     * 2.75 is 96.25, which gives 96 px.
     */
    public static int dpToPx(Context c, int i) {
        return (int) (i * Resources.getSystem().getDisplayMetrics().density);
    }
}
