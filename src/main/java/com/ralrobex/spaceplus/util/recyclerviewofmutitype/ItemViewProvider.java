package com.ralrobex.spaceplus.util.recyclerviewofmutitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates and binds the views of one kind of Item in a multi-type list.
 */
public abstract class ItemViewProvider<C extends Item, V extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract V onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull V holder, @NonNull C item, int position);
}
