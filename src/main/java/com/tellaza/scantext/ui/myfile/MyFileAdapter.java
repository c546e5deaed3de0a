/*
 * Binds a list of stored file records to rows that show a thumbnail, a title and a time, with
 * delete and rename buttons. Glide loads each image from the record's path, and the image view is
 * rotated by the record's stored angle. Clicks on the image, delete and rename views are forwarded
 * with the row position to an optional listener; while no listener is set, clicks do nothing.
 * setList swaps the backing list and redraws every row.
 */
package com.tellaza.scantext.ui.myfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellaza.scantext.R;
import com.tellaza.scantext.db.MyFile;

import java.io.File;
import java.util.List;

public class MyFileAdapter extends RecyclerView.Adapter<MyFileAdapter.ViewHolder> {


    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * binding relies on that order.
     */
    private Context context;
    /**
     * Held by reference, not copied: callers that change this list must notify the adapter
     * themselves.
     */
    private List<MyFile> list;
    private OnClickListener listener;

    public MyFileAdapter(List<MyFile> list){
        this.list = list;
    }

    public void setList(List<MyFile> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ImageView delete;
        ImageView rename;
        TextView title;
        TextView time;

        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
            delete = view.findViewById(R.id.delete);
            rename = view.findViewById(R.id.rename);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
        }
    }


    @Override
    public MyFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_file, parent, false);
        return new MyFileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyFile myFile = list.get(position);
        Glide.with(context).load(new File(myFile.path)).into(holder.iv);
        holder.title.setText(myFile.title);
        holder.time.setText(myFile.time);
        // Rotation is set on every bind, so a recycled view never keeps the angle of its previous
        // record.
        holder.iv.setRotation(myFile.rotate);
        // Each listener captures the position from this bind, so after the list shifts, rows need
        // a rebind, for example through notifyDataSetChanged, before the index they pass on
        // matches the list again.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onDetail(position);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onDelete(position);
                }
            }
        });

        holder.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onRename(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each callback receives the position of the clicked row, for use as an index into the same
     * list the adapter holds.
     */
    public interface OnClickListener{
        void onDetail(int pos);
        void onDelete(int pos);
        void onRename(int pos);
    }
}
